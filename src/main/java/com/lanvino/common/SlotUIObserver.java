package com.lanvino.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Holder of the screen-state storage types. The map of saved states itself lives in the UI
 * controller, keyed by {@link ScreenStateStorage.ScreenKey}.
 */
public class SlotUIObserver {

    /** Key and value types of the saved screen states. */
    public static class ScreenStateStorage {

        /** A screen's id plus the args of its latest lifecycle call; equal ids and args are equal keys. */
        public static class ScreenKey {
            private final int mScreenId;
            private final ArrayList<Object> mInstanceIds;

            public ScreenKey(int screenId, Object... instanceIds) {
                mScreenId = screenId;
                mInstanceIds = new ArrayList<Object>(Arrays.asList(instanceIds));
            }

            /** A copy: changing it leaves the key as it is. */
            public ArrayList<Object> getScreenInstanceId() {
                return new ArrayList<Object>(mInstanceIds);
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof ScreenKey && ((ScreenKey) o).mScreenId == mScreenId
                        && ((ScreenKey) o).mInstanceIds.equals(mInstanceIds);
            }

            @Override
            public int hashCode() {
                return 31 * mScreenId + mInstanceIds.hashCode();
            }
        }

        /** Named values a screen saves when it is destroyed. */
        public static class ScreenState {
            private final HashMap<String, Object> mData = new HashMap<String, Object>();

            public boolean isEmpty() {
                return mData.isEmpty();
            }

            public void setData(String key, Object value) {
                mData.put(key, value);
            }

            public Object getData(String key) {
                return mData.get(key);
            }
        }
    }
}
