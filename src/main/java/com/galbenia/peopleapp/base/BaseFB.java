package com.galbenia.peopleapp.base;

/**
 * Base of the give form outside projects (GiveFeedback, hosted by FeedbackLoop): the same views,
 * flow and requests as BaseFB_CFT, whose host casts hold as FeedbackLoop extends FeedbackLoop_CFT.
 */
public abstract class BaseFB extends BaseFB_CFT {
}
