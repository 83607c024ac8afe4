/*
 * Event subtype carrying a Bundle of data, visible within its package.
 */
package app.core;

import android.os.Bundle;

public final class BundleEvent extends Event {

    Bundle data;
}
