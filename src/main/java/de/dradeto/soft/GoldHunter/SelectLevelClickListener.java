/*
 * Click listener that closes its SelectLevel activity by calling finish on any click.
 */
package de.dradeto.soft.GoldHunter;

import android.view.View;

class SelectLevelClickListener implements View.OnClickListener {

    final SelectLevel level;

    SelectLevelClickListener(SelectLevel level) {
        this.level = level;
    }

    @Override
    public void onClick(View v) {
        level.finish();
    }
}
