/*
 * Supplies the rows of the driver-mode list: one row per key of BluetoothResponse.toJSON, with the
 * reading as the row's text. The list is stored as Gson JSON in the "drive_mode" preferences under
 * "data". The constructor restores it from there, or seeds it from a default reading. setData
 * overwrites row values whose key matches and saves the whole list. removeItem, moveItem, swapItem
 * and undoLastRemoval change only the in-memory list. Their effect is persisted only when setData
 * saves next.
 */
package br.com.belvenix.velotrack.app.Models;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.belvenix.velotrack.app.adapters.AbstractDataProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverModeDataProvider extends AbstractDataProvider {
    private List<DriverModeData> data = new ArrayList();
    private Context context = null;
    /**
     * Holds the single most recent removal for undoLastRemoval. A second remove overwrites it.
     */
    private DriverModeData mLastRemovedData = null;
    /**
     * -1 means there is no usable slot to restore into, and undo then appends at the end.
     */
    private int mLastRemovedPosition = -1;

    public static final class DriverModeData extends AbstractDataProvider.Data {
        private boolean mPinned;
        private final long mId;
        private String subValue;
        private String value;
        private final int mViewType;
        /**
         * The JSON key this row displays. setData matches incoming keys against it.
         */
        private final String sId;

        DriverModeData(long id, String value, int type, String subValue, String sId) {
            mId = id;
            this.value = value;
            mViewType = type;
            this.subValue = subValue;
            this.sId=sId;
        }

        public String getSubId(){
            return this.sId;
        }

        public int getViewType() {
            return mViewType;
        }

        public long getId() {
            return mId;
        }

        public boolean isSectionHeader() {
            return false;
        }

        public String toString() {
            return value;
        }

        public String getText() {
            return value;
        }

        public boolean isPinned() {
            return mPinned;
        }

        public void setPinned(boolean pinned) {
            mPinned = pinned;
        }
    }

    /**
     * getArray is read twice when stored data exists, once to test and once to assign. Seeding
     * from a default BluetoothResponse gives eleven rows with value "0", ids 0 through 10 in key
     * order, and "Km/h" as subValue on every row.
     */
    public DriverModeDataProvider(Context context) {
        this.context = context;
        if (getArray() == null){
            BluetoothResponse bluetoothResponse = new BluetoothResponse();
            JSONObject object = bluetoothResponse.toJSON();
            Iterator<String> keys = object.keys();

            int count=0;
            while (keys.hasNext()){
                String key = keys.next();
                try {
                    data.add(new DriverModeDataProvider.DriverModeData(count, object.getString(key), 0, "Km/h", key));
                    // count advances only after a successful add, so ids stay contiguous even if a
                    // getString fails.
                    count++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else {
            this.data = getArray();
        }
    }

    /**
     * Matches by key, not by position, so reordered rows keep their values. Each key is compared
     * against every row, and a row whose key is absent from the reading keeps its old value.
     */
    public void setData(BluetoothResponse bluetoothResponse){
        JSONObject dados = bluetoothResponse.toJSON();
        Iterator<String> keys = dados.keys();
        while (keys.hasNext()){
            String key = keys.next();
            for (int index=0; index<this.data.size(); index++){
                DriverModeDataProvider.DriverModeData row = this.data.get(index);
                if (key.equals(row.getSubId())) {
                    try {
                        row.value = dados.getString(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Persists after every update, which also saves any reorder or removal made since the last
        // save.
        saveArray(this.data);
    }

    private List<DriverModeData> getArray() {
        SharedPreferences prefs = context.getSharedPreferences("drive_mode", Context.MODE_PRIVATE);
        String json = prefs.getString("data", null);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<DriverModeData>>() {}.getType();
            // Gson rebuilds DriverModeData objects from the stored JSON, so the restored rows
            // carry the fields as they were saved.
            return gson.fromJson(json, type);
        }else {
            return null;
        }
    }

    /**
     * Writes this.data as Gson JSON and uses commit, which stores it synchronously before
     * returning.
     */
    private void saveArray(List<DriverModeData> drivermodeData) {
        SharedPreferences preferences = context.getSharedPreferences("drive_mode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(this.data);
        editor.putString("data", json);
        editor.commit();
    }

    public int getCount() {
        return this.data.size();
    }

    /**
     * Checks the range itself, so a negative index also raises IndexOutOfBoundsException with the
     * bad index in the message.
     */
    public AbstractDataProvider.Data getItem(int index) {
        if (index >= 0 && index < getCount()) {
            return this.data.get(index);
        } else {
            throw new IndexOutOfBoundsException("index = " + index);
        }
    }

    /**
     * List.remove throws for an out-of-range position before any state changes.
     */
    public void removeItem(int position) {
        this.mLastRemovedData = this.data.remove(position);
        this.mLastRemovedPosition = position;
    }

    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            DriverModeData item = this.data.remove(fromPosition);
            this.data.add(toPosition, item);
            // Clears the saved position but keeps the removed row, so an undo after a move appends
            // the row at the end.
            this.mLastRemovedPosition = -1;
        }
    }

    public void swapItem(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            // Swapping is symmetric, so passing the arguments in either order gives the same
            // result.
            Collections.swap(this.data, toPosition, fromPosition);
            this.mLastRemovedPosition = -1;
        }
    }

    /**
     * Returns the index where the row was put back, or -1 if nothing is pending. Example: in a
     * list of three rows, removing position 2 leaves size 2. Position 2 is not less than 2, so the
     * row goes back at index 2, the end.
     */
    public int undoLastRemoval() {
        if (this.mLastRemovedData != null) {
            int insertedPosition;
            if (this.mLastRemovedPosition >= 0 && this.mLastRemovedPosition < this.data.size()) {
                insertedPosition = this.mLastRemovedPosition;
            } else {
                insertedPosition = this.data.size();
            }

            this.data.add(insertedPosition, this.mLastRemovedData);
            this.mLastRemovedData = null;
            this.mLastRemovedPosition = -1;
            return insertedPosition;
        } else {
            return -1;
        }
    }

}
