/*
 * BackendStandIn starts with latest and lowest both 1, so the first launch shows no dialog. Each
 * setVersions call takes effect at the next relaunch, when the version check runs again.
 * launchForPrompt clicks the positive button and runs the queued main-thread work, so the download
 * intent is started before the test asserts.
 */
package com.tencent.tmgp.wkjw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BackendStandIn;

/** The update prompt at launch, from the backend's latest and lowest supported versions. */
public class VersionUpdateTest extends AppTestBase {

    private AlertDialog launchForPrompt() throws Exception {
        relaunch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the download URL from the answer.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void launchPromptsOnlyWhenBehind() throws Exception {
        // [0] is VersionUpdateModel's tag, with code 0 and an empty msg. Waiting for it proves the
        // check has answered before asserting that no dialog appeared.
        waitFor(() -> logged("HttpRequest", "[0] /version: 0 "));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // No prompt at (1, 1) but a forced one here means the version code is 1: 1 < 2 forces the
        // update, and 1 < 3 points the download at 3.apk.
        BackendStandIn.setVersions(3, 2);
        AlertDialog forced = launchForPrompt();
        assertEquals("http://localhost:18080/download/3.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue("a forced update stays", forced.isShowing());
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        ShadowAlertDialog.reset();
        // 1 is not below lowest 1, so the update is not forced. It is still below latest 2, so the
        // prompt is optional and keeps its cancel button.
        BackendStandIn.setVersions(2, 1);
        AlertDialog optional = launchForPrompt();
        assertEquals("http://localhost:18080/download/2.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, optional.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }
}
