// Stand-in for the com.sunrain.toolkit utility library, which no registry serves: its typed
// observer over java.util.Observer.
package com.sunrain.toolkit.utils.observer;

import java.util.Observable;
import java.util.Observer;

/**
 * Hands each update to onUpdate with the argument cast to T.
 */
public abstract class BaseObserver<T> implements Observer {
    public abstract void onUpdate(Observable o, T arg);

    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable o, Object arg) {
        onUpdate(o, (T) arg);
    }
}
