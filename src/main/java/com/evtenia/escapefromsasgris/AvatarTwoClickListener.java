/*
 * Click handler that records avatar 2 as the activity's selection, then asks the activity to
 * refresh its highlight to match.
 */
package com.evtenia.escapefromsasgris;

import android.view.View;

class AvatarTwoClickListener implements View.OnClickListener {
    final AvatarActivity activity;

    AvatarTwoClickListener(AvatarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.selectedAvatar = 2;
        this.activity.updateHighlight();
    }
}
