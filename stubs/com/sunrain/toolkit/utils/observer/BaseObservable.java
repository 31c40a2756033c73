// Stand-in for the com.sunrain.toolkit utility library, which no registry serves: its observable
// over java.util.Observable.
package com.sunrain.toolkit.utils.observer;

import java.util.Observable;

/**
 * Every notifyObservers call reaches all observers; no setChanged is needed first.
 */
public class BaseObservable extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
