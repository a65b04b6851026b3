package com.selmenix.caller.name.talker.listener;

import com.squareup.seismic.ShakeDetector;

/**
 * seismic's ShakeDetector under the name the services use. The listener handed to the constructor
 * is the one told of a shake, so each service passes itself.
 */
public abstract class Shake extends ShakeDetector implements ShakeDetector.Listener {

    public Shake(Listener listener) {
        super(listener);
    }
}
