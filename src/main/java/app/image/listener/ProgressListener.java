/*
 * Receives load progress for an image URI as current out of total.
 */
package app.image.listener;

import android.view.View;

public interface ProgressListener {
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
