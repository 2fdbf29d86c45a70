// Stand-in for the device's contacts provider, which the Robolectric host lacks (see the class comment).
package velotrack.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which the
 * Robolectric host lacks. It keeps in memory the raw contacts and data rows inserted (as
 * ContactService's applyBatch does) and answers the phone query
 * (ContactsContract.CommonDataKinds.Phone.CONTENT_URI) from the phone rows (id, raw contact id,
 * number). Register it as the device would have it:
 * Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts").
 */
public class ContactsProvider extends ContentProvider {

    private final List<ContentValues> rawContacts = new ArrayList<ContentValues>();
    private final List<ContentValues> data = new ArrayList<ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = uri.getPath().startsWith("/raw_contacts") ? rawContacts : data;
        ContentValues row = new ContentValues(values);
        row.put("_id", (long) table.size() + 1);
        table.add(row);
        return ContentUris.withAppendedId(uri, table.size());
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored here; the real provider applies them.
        String[] columns = {"_id", ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            return cursor;
        }
        for (ContentValues row : data) {
            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                cursor.addRow(new Object[]{row.getAsLong("_id"), row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID), row.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER)});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing, unlike the real provider.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
