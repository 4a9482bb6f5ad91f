package com.melrelia.android.adapter;

import com.melrelia.android.prius.SOTLOrganic;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;

/**
 * One row of the mixed history list. The type code picks the row layout in HistoryAdapter:
 * 0 = ticket, 1 = location, 2 = product, 3 = organic.
 */
public class HistoryItem {

    private final int type;
    private final Object object;

    public HistoryItem(SOTicket soTicket) {
        this(0, soTicket);
    }

    public HistoryItem(SOTLocation sotLocation) {
        this(1, sotLocation);
    }

    public HistoryItem(SOTLProduct sotlProduct) {
        this(2, sotlProduct);
    }

    public HistoryItem(SOTLOrganic sotlOrganic) {
        this(3, sotlOrganic);
    }

    private HistoryItem(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
