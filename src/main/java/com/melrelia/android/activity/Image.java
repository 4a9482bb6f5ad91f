/*
 * Adds or edits one stored image record with comments, taking its picture from the camera or the
 * gallery. onCreate restores its keys from saved state or intent extras, loads the record when the
 * image key is nonzero, and loadControls shows either a camera button, the stored picture or the
 * picture at imageFilePath. The camera and gallery flows set imageFilePath and report back through
 * onActivityResult, which redisplays the file. handleSave copies the comment text and a
 * downsampled PNG of the file into the record, validates it, then inserts or updates and finishes
 * with RESULT_OK. Failed validation opens the Errors screen and revalidates when it returns.
 */
package com.melrelia.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melrelia.android.R;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.prius.SOTLImage;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ErrorManager;
import com.melrelia.android.validation.ValidationError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Image extends BaseActivity 
{	
	private static final String CLASSTAG = Image.class.getSimpleName();
	
	/**
	 * Bundle keys for the current and previous picture paths; onCreate, onRestoreInstanceState and
	 * onSaveInstanceState must all use the same keys.
	 */
	private static final String KEY_IMAGEFILEPATH = "KEY_IMAGEFILEPATH";
	private static final String KEY_LASTIMAGEFILEPATH = "KEY_LASTIMAGEFILEPATH";
	
	/**
	 * Request codes that onActivityResult switches on to tell which launched activity has
	 * returned.
	 */
	private static final int ACTIVITY_GALLERY = 0;
	private static final int ACTIVITY_CAMERA  = 1;	
	private static final int ACTIVITY_ERRORS  = 2;

	private Integer serviceOrderTicketLocationPK;
	private Integer trapPK;
	private String trapNumber;
	private SOTLImage sotlImage;
	/**
	 * Zero marks a new image in onCreate; a nonzero value is used to look up the existing record.
	 */
	private Integer serviceOrderTicketLocationImagePK;
	/**
	 * imageFilePath is the picture currently shown and saved; lastImageFilePath keeps the one
	 * before it so a cancelled camera capture can switch back.
	 */
	private String imageFilePath;
	private String lastImageFilePath;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{			
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");

		setContentView(R.layout.image);

		// Each field is read from saved state first and falls back to the launching intent only
		// while it is still null, so a restored value wins over the extras.
		serviceOrderTicketLocationPK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
		serviceOrderTicketLocationPK = serviceOrderTicketLocationPK == null ? (getIntent().getExtras() != null ? getIntent().getExtras().getInt("ServiceOrderTicketLocationPK") : null) : serviceOrderTicketLocationPK;		
		
		trapPK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("KEY_TRAPPK");
		// Bundle.getInt returns 0 for a missing key, so a trap key of 0 is treated as no trap and
		// kept null.
		trapPK = trapPK == null ? (getIntent().getExtras() == null || getIntent().getExtras().getInt("KEY_TRAPPK") == 0 ? null : getIntent().getExtras().getInt("KEY_TRAPPK")) : trapPK;
		
		trapNumber = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable("KEY_TRAPNUMBER");
		trapNumber = trapNumber == null ? (getIntent().getExtras() != null ? getIntent().getExtras().getString("KEY_TRAPNUMBER") : null) : trapNumber;
		
		serviceOrderTicketLocationImagePK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationImagePK");
		serviceOrderTicketLocationImagePK = serviceOrderTicketLocationImagePK == null ? (getIntent().getExtras() != null ? getIntent().getExtras().getInt("ServiceOrderTicketLocationImagePK") : null) : serviceOrderTicketLocationImagePK;		

		imageFilePath = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable(KEY_IMAGEFILEPATH);
		imageFilePath = imageFilePath == null ? (getIntent().getExtras() != null ? getIntent().getExtras().getString(KEY_IMAGEFILEPATH) : null) : imageFilePath;		

		lastImageFilePath = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable(KEY_LASTIMAGEFILEPATH);
		lastImageFilePath = lastImageFilePath == null ? (getIntent().getExtras() != null ? getIntent().getExtras().getString(KEY_LASTIMAGEFILEPATH) : null) : lastImageFilePath;		
		
		// An image key of 0 means add mode with no record yet. Otherwise the record is fetched,
		// and if a picture path survived from before a restart, that picture is copied onto the
		// fetched record before loadControls displays it.
		if(serviceOrderTicketLocationImagePK == 0)
		{
			setTitle(R.string.title_add_image);
		}
		else
		{
			sotlImage = SOTLImage.findByPK(serviceOrderTicketLocationImagePK);
			
			if(imageFilePath != null)
				loadObject(sotlImage);
			
			setTitle(R.string.title_edit_image);			
		}
		
		loadControls(sotlImage);
	}
	
	/**
	 * Picks one of three display states. With no record and no picture path, only the camera
	 * button is shown and wired. With a record, its stored bytes are decoded at full size and its
	 * comments filled in. Otherwise the picture at imageFilePath is shown downsampled.
	 */
	private void loadControls(SOTLImage sotlImage)
	{
		ImageView image = (ImageView) findViewById(R.id.image);
		EditText comments = (EditText) findViewById(R.id.comments);

		if((sotlImage == null && imageFilePath == null))
		{
			ImageButton camera = (ImageButton) findViewById(R.id.camera);
			camera.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					handleCamera();
				}
			});

			camera.setVisibility(View.VISIBLE);
		}
		else if(sotlImage != null)
		{
			// A record may have no picture bytes; the image view then stays empty, but the
			// comments are still shown.
			if(sotlImage.getImage() != null)
			{
		        BitmapFactory.Options options = new BitmapFactory.Options();		        
		        Bitmap bMap = BitmapFactory.decodeByteArray(sotlImage.getImage(), 0, sotlImage.getImage().length, options);

		        image.setImageBitmap(bMap);
			}
		
			comments.setText(Utils.toDisplay(sotlImage.getComments()));		
		}
		else if(imageFilePath != null)
		{			
			Bitmap imageBitmap = loadImage(imageFilePath);	        
            
            image.setImageBitmap(imageBitmap);		
		}
	}	
	
	/**
	 * Copies the form into the record. The comment text is always copied. The picture is copied
	 * only when a path is set and the file decodes; a missing or unreadable file leaves the
	 * record's existing image bytes unchanged.
	 */
	private void loadObject(SOTLImage sotlImage)
	{	
		EditText comments = (EditText) findViewById(R.id.comments);
		
		sotlImage.setComments(Utils.toString(comments.getText()));
		
		if(imageFilePath != null)
		{
			// loadImage decodes at one eighth of the width and height, so a 4000 by 3000 photo is
			// stored as 500 by 375 pixels rather than at full size.
			Bitmap bitmap = loadImage(imageFilePath);
			if(bitmap == null)
				return;
					
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        // PNG is lossless, so the quality argument has no effect on the stored bytes.
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
	
	        byte[] byteArray = stream.toByteArray();	        
	        Log.d("PriusMobile", CLASSTAG + " onActivityResult image size " + byteArray.length);

	        sotlImage.setImage(byteArray);		
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);		
		
		Log.d("PriusMobile", CLASSTAG + " onActivityResult");		
		
		// A picked gallery item comes back as a content URI, which is resolved to a file path
		// before the picture is shown.
		switch(requestCode)
		{
			case ACTIVITY_GALLERY:
			{
				if(resultCode == RESULT_OK)
				{
					findSelectedImagePath(intent.getData());
					refreshImage();											
				}
			}
			break;
			
			// The camera writes into the file made by createImageFile, and imageFilePath was
			// already pointed at it before launch, so success only needs a redisplay. On cancel,
			// the path is put back to the previous picture.
			case ACTIVITY_CAMERA:
			{
				if(resultCode == RESULT_OK)
				{
					refreshImage();						        	
				}

				if(resultCode == RESULT_CANCELED)
				{
					imageFilePath = lastImageFilePath;
				}
			}
			break;
			
			// When the Errors screen returns OK, the record is fetched again by its key and
			// validated again, which reopens Errors if problems remain.
			case ACTIVITY_ERRORS:
			{
				if(resultCode == RESULT_OK)
				{
					sotlImage = SOTLImage.findByPK(serviceOrderTicketLocationImagePK);
					isValid(sotlImage);																				
				}			
			}
			break;
		}
	}
	
	/**
	 * Reads the same keys as the saved-state branch of onCreate; a key that onSaveInstanceState
	 * left out because its field was null comes back as null.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");

		serviceOrderTicketLocationPK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
		trapPK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("KEY_TRAPPK");
		trapNumber = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable("KEY_TRAPNUMBER");
		serviceOrderTicketLocationImagePK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationImagePK");
		imageFilePath = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable(KEY_IMAGEFILEPATH);
		lastImageFilePath = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable(KEY_LASTIMAGEFILEPATH);
	}

	/**
	 * Writes only non-null fields, so a null field is restored as null. The record itself is not
	 * saved; onCreate fetches it again by its key.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");		
		
		if(serviceOrderTicketLocationPK != null)
			savedInstanceState.putInt("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
	
		if(trapPK != null)
			savedInstanceState.putInt("KEY_TRAPPK", trapPK);
		
		if(trapNumber != null)
			savedInstanceState.putString("KEY_TRAPNUMBER", trapNumber);
			
		if(serviceOrderTicketLocationImagePK != null)
			savedInstanceState.putInt("ServiceOrderTicketLocationImagePK", serviceOrderTicketLocationImagePK);

		if(imageFilePath != null)
			savedInstanceState.putString(KEY_IMAGEFILEPATH, imageFilePath);
		
		if(lastImageFilePath != null)
			savedInstanceState.putString(KEY_LASTIMAGEFILEPATH, lastImageFilePath);	
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.image_menu, menu);	
		
		return true;
	}	

	/**
	 * Every menu selection still falls through to the superclass, and its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
			case R.id.camera:				
				handleCamera();
				break;
				
			case R.id.gallery:
				handleGallery();
				break;				

			case R.id.save:
				handleSave();				
				break;
		}

		return super.onOptionsItemSelected(item);
	}	
	
	/**
	 * A new record is built from the location and trap keys only when none was loaded. After
	 * validation succeeds, the record is inserted when it has no key yet and updated otherwise,
	 * and RESULT_OK tells the caller to refresh. On failure the activity stays open while Errors
	 * is shown.
	 */
	private void handleSave()
	{	
		if(sotlImage == null)
		{				
			sotlImage = new SOTLImage(serviceOrderTicketLocationPK, trapPK, trapNumber);
		}
	
		loadObject(sotlImage);
	
		if(isValid(sotlImage))
		{					
			if(sotlImage.getServiceOrderTicketLocationImagePK() == null)
				sotlImage.insert();				
			else
				sotlImage.update();				
									
			setResult(RESULT_OK);
			finish();
		}		
	}
	
	/**
	 * Returns false when validate reports any error, after handing the list to the shared
	 * ErrorManager and opening Errors, whose result arrives under ACTIVITY_ERRORS; the INVOKER
	 * extra is the simple class name Image.
	 */
	private boolean isValid(SOTLImage sotlImage)
	{
		boolean valid = true;

		ArrayList<ValidationError> errors = sotlImage.validate(this);

		if(errors.size() != 0)
		{
			ErrorManager.getInstance().setValidationErrors(errors);
		
			Intent i = new Intent(getApplication(), Errors.class);
			i.putExtra("INVOKER", getClass().getSimpleName());			
			startActivityForResult(i, ACTIVITY_ERRORS);			

			valid = false;
		}
		
		return valid;
	}
	
	/**
	 * Opens a picker over the shared external image store; the chosen item's URI is handled under
	 * ACTIVITY_GALLERY.
	 */
	private void handleGallery() 
	{
		Intent i = new Intent(Intent.ACTION_PICK, 
				   android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			
		startActivityForResult(i, ACTIVITY_GALLERY);		
	}	
	
	/**
	 * Launches the camera only if some activity can handle the capture intent. If none can, or if
	 * the output file cannot be created, a toast is shown and nothing is launched.
	 */
	private void handleCamera()
	{        
		 Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		 if(takePictureIntent.resolveActivity(getPackageManager()) != null)
		 {
			 File photoFile = null;
			 
			 try
			 {
				 photoFile = createImageFile();
			 }
			 catch(IOException ioException)
			 {
				 Toast.makeText(this, "Problem creating file for camera to save image to", Toast.LENGTH_SHORT).show(); 
			 }
			 			 
			 if(photoFile != null)
			 {
				 // The file is shared through FileProvider with this authority, which must match
				 // the provider declared for the app. With EXTRA_OUTPUT set, the camera stores the
				 // full-size picture in that file instead of returning it in the result intent.
				 Uri photoURI = FileProvider.getUriForFile(this, "com.melrelia.android.fileprovider", photoFile);
				 takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);				 
				 startActivityForResult(takePictureIntent, ACTIVITY_CAMERA);
			 }
		 }
		 else
		 {
			 Toast.makeText(this, "No Camera Found", Toast.LENGTH_SHORT).show();
		 }
	}	
	
	/**
	 * Creates an empty, uniquely named .jpg in the public Pictures directory. The name is JPEG_
	 * followed by a yyyyMMdd_HHmmss stamp, an underscore and the random part that createTempFile
	 * adds.
	 */
	private File createImageFile() throws IOException
	{
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String imageFileName = "JPEG_" + timeStamp + "_";
	    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	    File image = File.createTempFile(imageFileName, ".jpg", storageDir);
	    
	    // The current path moves to lastImageFilePath before it is replaced, so onActivityResult
	    // can restore it if the capture is cancelled; this happens before the camera has run.
	    lastImageFilePath = imageFilePath;
	    imageFilePath = image.getAbsolutePath();
	        
	    Log.d("PriusMobile", "imageFilePath is : " + imageFilePath);
	    
	    return image;
	}	
	
	/**
	 * Looks up the file path behind a content URI through the MediaStore DATA column of the first
	 * row, and makes it the current path while keeping the previous one.
	 */
	private void findSelectedImagePath(Uri selectedImageUri)
	{   		        
		String[] filePath = { MediaStore.Images.Media.DATA };
  
        Cursor cursor = getContentResolver().query(selectedImageUri, filePath, null, null, null);
        
        cursor.moveToFirst();
        
        int colIndex = cursor.getColumnIndex(filePath[0]);
        
        lastImageFilePath = imageFilePath;
        
        imageFilePath = cursor.getString(colIndex);
        
        cursor.close();
        
        return;
	}	
	
	/**
	 * Hides the camera button and shows the current file decoded at one eighth of its width and
	 * height. If decoding fails, the bitmap is null, the view is cleared and the log reports 0
	 * bytes.
	 */
	private void refreshImage()
	{	    
		ImageButton icon = (ImageButton) findViewById(R.id.camera);
		icon.setVisibility(View.GONE);

        BitmapFactory.Options options = new BitmapFactory.Options();
        
        options.inSampleSize = 8;
        
        Bitmap imageBitmap = BitmapFactory.decodeFile(imageFilePath, options);
        
        Log.d("PriusMobile", "Bitmap byte count = " + (imageBitmap == null ? 0 : imageBitmap.getByteCount()));
 
        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageBitmap(imageBitmap);
        image.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns a bitmap downsampled by 8 in each dimension, or null when the file does not exist or
	 * cannot be decoded. Decode errors are logged and reported to ErrorService rather than thrown.
	 */
	private Bitmap loadImage(String imageFilePath)
	{
		Bitmap bitmap = null;
		FileInputStream fis = null;

		File f = new File(imageFilePath);
				
		if(f.exists())
		{
			try
			{
				fis = new FileInputStream(f);
			
				fis.available();
			
			    BitmapFactory.Options options = new BitmapFactory.Options();
			
			    options.inSampleSize = 8;
			
			    bitmap = BitmapFactory.decodeStream(fis, null, options);
			}
			catch(Exception e)
			{
				Log.d("PriusMobile", CLASSTAG + " loadImage", e);
				ErrorService.log(e);				
			}
			finally
			{
				try
				{
					if(fis != null)
						fis.close();
				}
				catch (Throwable t)
				{ 
					//ignored					
				}					
			}
		}
	    
		return bitmap;		
	}
}
