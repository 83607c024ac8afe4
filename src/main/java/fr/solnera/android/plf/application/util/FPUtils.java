/*
 * Static helpers for the screens: form error state, price-range icons, accent removal,
 * locale-aware number and price formatting, MD5 hex digests, app name and version lookup, static
 * map URLs, and the dialog for calling an agency. Several helpers read the locale or resources
 * through FPApplication.instance, so that instance must exist before they run. The icon sizes are
 * cached in static fields that are shared by every call.
 */
package fr.solnera.android.plf.application.util;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.FPApplication;
import fr.solnera.android.plf.application.activities.MainActivityBase;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.Agency;
import fr.solnera.android.plf.domains.models.PriceRange;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.NumberFormat;

public class FPUtils {

    /**
     * Icon sizes in pixels, computed from the first detail render's display metrics and reused
     * afterwards; 0 means not computed yet.
     */
    private static int iconWidth;
    private static int iconHeight;
    private static int iconMargin;

    public static void setErrorState(Context context, boolean visible, int messageRes, TextInputLayout... layouts) {
        for (TextInputLayout input : layouts) {
            input.setErrorEnabled(visible);
            // When hiding, the error text is set to an empty string as well as error display being
            // turned off.
            input.setError(visible ? context.getString(messageRes) : "");
        }
    }

    public static void showPriceRange(LinearLayout layout, PriceRange range) {
        renderPriceRange(layout, range, false);
    }

    public static void renderPriceRange(LinearLayout layout, final PriceRange range, boolean isDetailAndAlone) {
        final Context context = layout.getContext();
        if (range == null) {
            layout.setVisibility(View.GONE);
            return;
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        // Levels below 4 draw house icons and higher levels draw castle icons. (level - 1) % 3 + 1
        // gives the icon count: level 5 gives a castle layout with (5-1)%3 = 1, so the loop runs
        // for i = 0 and 1 and draws 2 castles. Level 0 gives -1 in Java, so no icon is drawn.
        int resource = range.getLevel() < 4 ? R.layout.tranche_house : R.layout.tranche_castle;

        LayoutInflater inflater = LayoutInflater.from(context);
        int level = (range.getLevel() - 1) % 3;
        // Old icons are removed first, so calling this again on the same layout does not stack
        // icons.
        layout.removeAllViews();
        //Load layout to create only what need in different layout
        for (int i = 0; i <= level; i++) {
            inflater.inflate(resource, layout, true);
        }
        // In detail mode an info icon is appended after the level icons, and tapping the whole
        // layout shows the range as a toast. Level 6 is shown as an open "more than" range.
        if (isDetailAndAlone) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.ic_info);
            if (iconWidth == 0) {
                iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, context.getResources().getDisplayMetrics());

            }
            if (iconHeight == 0) {
                iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());

            }
            if (iconMargin == 0) {
                iconMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
            }
            LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(iconWidth, iconHeight);
            imageParam.leftMargin = iconMargin;
            layout.addView(imageView, imageParam);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, formatPriceRange(context, range, range.getLevel() == 6), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static String removeAccents(String s) {
        if (s == null) {
            return null;
        }
        // NFD splits accented letters into a base letter and a combining mark, and the regex then
        // drops every non-ASCII character, so "Élan" becomes "Elan". Non-ASCII characters that do
        // not decompose are removed completely.
        String normalized = Normalizer.normalize(s, Normalizer.Form.NFD);
        return normalized.replaceAll("[^\\p{ASCII}]", "");

    }

    public static String formatAdPrice(Ad ad) {
        return formatPrice(ad.getPrice(), 0);
    }

    /**
     * Builds "street - postalCode, city", for example "1 rue X - 75001, Paris". Without a street,
     * the " - " is skipped because the builder is still empty. An agency with no address gives an
     * empty string.
     */
    public static String formatAgencyAddress(Agency agency) {
        StringBuilder builder = new StringBuilder();
        if (agency.getAddress() != null) {
            if (agency.getAddress().getStreet() != null) {
                builder.append(agency.getAddress().getStreet());
            }
            if (builder.length() > 0) {
                builder.append(" - ");
            }
            builder.append(agency.getAddress().getPostalCode());
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(agency.getAddress().getCity());
        }
        return builder.toString();
    }

    /**
     * Returns null for a null context, and an empty string (after logging) when the package is not
     * found; otherwise it returns the application label.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        String res = "";
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            if (ai != null) {
                res = (String) pm.getApplicationLabel(ai);
            }
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e("FPUtils", e.getMessage());
        }
        return res;
    }

    /**
     * Returns null for a null context and "0" when the package info cannot be found.
     */
    public static String getAppVersionName(Context context) {
        if (context == null) return null;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static String formatNumber(double value, int maxDecimal) {
        // The locale comes from the application's configuration, not from a caller's context.
        // Minimum and maximum fraction digits are both set to maxDecimal, so 1234.5 with
        // maxDecimal 2 always prints two decimals (50), using the locale's separators.
        NumberFormat format = NumberFormat.getInstance(FPApplication.instance.getBaseContext().getResources().getConfiguration().locale);
        format.setMinimumFractionDigits(maxDecimal);
        format.setMaximumFractionDigits(maxDecimal);
        return format.format(value);
    }

    public static String formatPrice(double value, int maxDecimal) {
        return formatCurrency(value, maxDecimal, "€");
    }

    public static String formatCurrency(double value, int maxDecimal, String symbol) {
        NumberFormat format = NumberFormat.getCurrencyInstance(FPApplication.instance.getBaseContext().getResources().getConfiguration().locale);
        DecimalFormat decimalFormat = (DecimalFormat) format;
        // getDecimalFormatSymbols returns a copy, so the changed symbols have to be set back on
        // the format. The given symbol replaces the locale's currency symbol, while its placement
        // and separators still follow the locale.
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setCurrencySymbol(symbol);
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        format.setMinimumFractionDigits(maxDecimal);
        format.setMaximumFractionDigits(maxDecimal);
        return format.format(value);
    }

    public static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            // Each digest byte is masked with 0xFF to make it unsigned and then left-padded to two
            // hex digits: byte -1 becomes "ff" and byte 10 becomes "0a". The 16-byte digest
            // therefore gives 32 characters. The input bytes use the platform default charset. If
            // the algorithm is not available, an empty string is returned.
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getOrientationName() {
        // Any orientation other than portrait, including undefined, gives "paysage".
        return FPApplication.instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "paysage";
    }

    /**
     * A null range gives the unspecified text. low = true gives "more than" the lower bound. A
     * lower bound of 0 gives "less than" the upper bound, so 0 to 200000 is shown as less than
     * 200000. Any other range is shown as "from lower to upper". Every amount has no decimals.
     */
    public static String formatPriceRange(Context context, PriceRange priceRange, boolean low) {
        if (priceRange == null) {
            return context.getString(R.string.unspecified);
        } else if (low) {
            return context.getString(R.string.price_range_more_than, formatPrice(priceRange.getLowerBounds(), 0));
        } else if (priceRange.getLowerBounds() == 0) {
            return context.getString(R.string.price_range_less_than, formatPrice(priceRange.getUpperBounds(), 0));
        } else {
            return context.getString(R.string.price_range_from_to, formatPrice(priceRange.getLowerBounds(), 0), formatPrice(priceRange.getUpperBounds(), 0));
        }
    }

    public static String buildStaticMapUrl(double lat, double lng, int width, int height) {
        // Adds scale 2, a width x height size and one marker at lat,lng to the base URL taken from
        // resources.
        return FPApplication.instance.getString(R.string.static_map_url) + "&scale=2" + "&size=" + width + "x" + height + "&markers=" + lat + "," + lng;
    }

    public static boolean isTablet() {
        return FPApplication.instance.getResources().getBoolean(R.bool.tablet);
    }

    public static void showCallAgencyDialog(final MainActivityBase activity, final Agency agency, final String origin) {
        // Without CALL_PHONE permission, only the permission request (request code 58) is made,
        // and no dialog is shown on this call. The result arrives through the activity's
        // permission callback.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 58);
        } else {
            // A "formulaire" event is tracked when the dialog opens and a "validation" event when
            // the user confirms.
            activity.trackInteractionKpi("formulaire", "clickphone", null, origin);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(agency.getName())
                    .setMessage(activity.getString(R.string.call_agency_validation, agency.getName(), agency.getPhone().getNumber()))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.trackInteractionKpi("validation", "clickphone", null, origin);
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + agency.getPhone().getNumber()));

                            // If starting the call throws any exception, the number is copied to
                            // the clipboard and a long toast tells the user.
                            try {
                                activity.startActivity(callIntent);
                            } catch (Exception e) {
                                Toast.makeText(activity.getApplicationContext(), R.string.dial_error_number_copied, Toast.LENGTH_LONG).show();
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(null, agency.getPhone().getNumber());
                                clipboard.setPrimaryClip(clip);
                            }
                        }
                    });
            // Only phones get a Cancel button; on tablets the dialog has the OK button alone.
            if (!FPUtils.isTablet()) {
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            builder.create().show();
        }
    }
}
