/*
 * Negative-button handler for the default-volume dialog. Its click does nothing, so no value is
 * saved or changed.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class DefaultVolumeCancelListener implements View.OnClickListener
{
     final DefaultVolumeClickListener owner;

    DefaultVolumeCancelListener(final DefaultVolumeClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view)
    {
    }
}
