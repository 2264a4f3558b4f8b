/*
 * Click handler that records avatar 1 as the activity's selection, then asks the activity to
 * refresh its highlight to match.
 */
package com.evtenia.escapefromsasgris;

import android.view.View;

class AvatarOneClickListener implements View.OnClickListener {
    final AvatarActivity activity;

    AvatarOneClickListener(AvatarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.selectedAvatar = 1;
        this.activity.updateHighlight();
    }
}
