package com.galbenia.peopleapp.base;

import android.view.View;

/**
 * Base of the give and request forms outside projects (GiveFeedback and RecieveFeedback, hosted
 * by FeedbackLoop): the same views, flow and requests as BaseFB_CFT, whose host casts hold as
 * FeedbackLoop extends FeedbackLoop_CFT. The Line Manager card is the signed-in user's line
 * manager; a project's O_* extras, which BaseFB_CFT reads after initFrg, still name its owner.
 */
public abstract class BaseFB extends BaseFB_CFT {

    @Override
    protected void initFrg(View view) {
        super.initFrg(view);
        o_Id = userobjectFrg.getLineManagerId();
        o_Name = userobjectFrg.getLineManagerName();
        o_Desig = userobjectFrg.getLineManagerDesignation();
        o_Image = userobjectFrg.getLineManagerImageURL();
    }
}
