/*
 * Carries only a message, which AdView's onAdapterAdFailedToLoad passes on as the failure reason.
 */
package com.smartadserver.android.library.mediation;

/**
 * A load failure reported by the AdinCube adapter.
 */
@SuppressWarnings("serial")
public class AdinCubeError extends Exception {

    public AdinCubeError(String message) {
        super(message);
    }
}
