/*
 * Keeps one callback per id in a static map and forwards varargs payloads to it. An id must be one
 * of the ObserverId constants, as checked by existed. Registering under an id already in use
 * replaces the earlier callback. The map is created on the first registration, so before then
 * unregister and the notify methods do nothing and getObj returns null.
 */
package com.prisator.observer;

import java.util.HashMap;
import java.util.Map;

public final class ObserverManager {
    private  static HashMap<String, ObserverObj> mObs;

    private ObserverManager() {
    }

    public  interface ObserverObj{
        void notification(Object... data);
    }


    public final class ObserverId{

        private ObserverId(){}
        public static final String ACTIVITY_MAIN = "ACTIVITY_MAIN";
        public static final String ACTIVITY_HOME = "ACTIVITY_HOME";
        public static final String ACTIVITY_SERVICES = "ACTIVITY_SERVICES";
        public static final String ACTIVITY_UTILITIES = "ACTIVITY_UTILITIES";
        public static final String ACTIVITY_APPS = "ACTIVITY_APPS";
        public static final String ACTIVITY_MORE = "ACTIVITY_MORE";
    }

    /**
     * Throws IllegalArgumentException for an unknown id, but only after the map has been created.
     */
    public  static void register(ObserverObj obj, String id){
        if(mObs == null){
            mObs = new HashMap<String,ObserverObj>();
        }
        if(!existed(id)){
            throw new IllegalArgumentException("The id " + id + " must be declared in ObserverId class");
        }
        if(mObs.containsKey(id)){
            mObs.remove(id);
        }
        mObs.put(id, obj);
    }

    /**
     * With abandon true, drops any callback under id before registering; otherwise it behaves as
     * register.
     */
    public  static void resgiter(ObserverObj obj,String id, boolean abandon){
        if(abandon){
            unregister(id);
        }
        register(obj,id);
    }

    public  static void unregister(String observerId){
        if(mObs == null)
            return;
        if(mObs.containsKey(observerId)){
            mObs.remove(observerId);
        }
    }

    /**
     * Passes the same data array to every callback; the order follows HashMap iteration and is not
     * defined.
     */
    public  static void notifyAll(Object... data){
        if(mObs == null)
            return;
        for(Map.Entry<String,ObserverObj> obj : mObs.entrySet()){
            obj.getValue().notification(data);
        }
    }

    public  static void notifyOne(String observerId, Object... data){
        if(mObs == null)
            return;
        if(mObs.containsKey(observerId))
            mObs.get(observerId).notification(data);;
    }

    /**
     * Returns the stored ObserverObj typed as Object, so callers must cast it; unknown ids give
     * null.
     */
    public  static Object getObj(String observerId){
        if(mObs == null)
            return null;
        if(mObs.containsKey(observerId))
            return mObs.get(observerId);
        return null;
    }

    /**
     * A null id throws NullPointerException, because a switch on a null String does.
     */
    public static boolean existed(String observerId){
        switch (observerId){
            case ObserverId.ACTIVITY_MAIN:
                        return true;
            case ObserverId.ACTIVITY_HOME:
                return true;
            case ObserverId.ACTIVITY_SERVICES:
                return true;
            case ObserverId.ACTIVITY_UTILITIES:
                return true;
            case ObserverId.ACTIVITY_APPS:
                return true;
            case ObserverId.ACTIVITY_MORE:
                return true;
            default:return false;
        }
    }
}
