/*
 * Builds and resets AdCriteria search filters, taking country objects from the configuration held
 * by ConfigManager's singleton. resetCriteria clears the location, agency, category, price range
 * and specificity, then restores the France country, so a reset object has the same country as a
 * new default one. Switching to the international country also clears region, administrative area
 * and city.
 */
package fr.solnera.android.plf.application.util;

import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.Country;

public class AdCriteriaHelper {

    public static AdCriteria createDefaultCriteria() {
        AdCriteria criteria = new AdCriteria();
        criteria.setCountry(ConfigManager.getInstance().getConfiguration().getCountry(Country.FRANCE_ID));
        return criteria;
    }

    public static void resetCriteria(AdCriteria criteriaInProgress) {
        clearLocation(criteriaInProgress);
        criteriaInProgress.setAgencyId(null);
        criteriaInProgress.setCategory(null);
        criteriaInProgress.setPriceRange(null);
        criteriaInProgress.setSpecificity(null);
        // The country is set after clearLocation, so the reset ends with a France country and no
        // location.
        criteriaInProgress.setCountry(ConfigManager.getInstance().getConfiguration().getCountry(Country.FRANCE_ID));
    }

    public static void clearLocation(AdCriteria criteriaInProgress) {
        criteriaInProgress.setRegion(null);
        criteriaInProgress.setAdministrativeArea(null);
        criteriaInProgress.setCity(null);
    }

    /**
     * Only the country changes here; any region, area or city already set are kept.
     */
    public static void setFranceCountry(AdCriteria mAdCriteria) {
        mAdCriteria.setCountry(ConfigManager.getInstance().getConfiguration().getCountry(Country.FRANCE_ID));
    }

    public static void setInternationalCountry(AdCriteria mAdCriteria) {
        mAdCriteria.setCountry(ConfigManager.getInstance().getConfiguration().getCountry(Country.INTERNATIONAL_ID));
        clearLocation(mAdCriteria);
    }

}
