// Stand-in for Firebase ML's FirebaseMLException (not served): mlkit/common/VisionImageProcessor
// only names it in a throws clause.
package com.google.firebase.ml.common;

public class FirebaseMLException extends Exception {
}
