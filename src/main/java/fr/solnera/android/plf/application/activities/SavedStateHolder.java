package fr.solnera.android.plf.application.activities;

import android.os.Bundle;

/**
 * Permet de sauvegarder l'état de l'activité
 */
public class SavedStateHolder {

    // Singleton class
    private static SavedStateHolder instance;
    private SavedStateHolder() {
    }
    /**
     * Creation is unsynchronized and relies on main-thread callers. The held bundle outlives
     * activity instances but not the process.
     */
    public static SavedStateHolder getInstance() {
        if (instance == null) {
            instance = new SavedStateHolder();
        }
        return instance;
    }

    /** Contient les éléments sérialisables **/
    private Bundle savedState;

    /**
     * Retourne l'état de l'application
     * @return Bundle
     */
    public Bundle getSavedState() {
        return savedState;
    }

    /**
     * Enregistre l'état de l'application
     * @param savedState État de l'application à enregistrer
     */
    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

}
