/*
 * String constants give the fixed values for each choice, and two static nested classes each hold
 * one form's picks; because they are static, they are created without an outer FeedbackLoopModel
 * instance.
 */
package com.galbenia.peopleapp.models;

/**
 * What the feedback forms have chosen so far: the direction (given or received), the category
 * and the audience, one model per form.
 */
public class FeedbackLoopModel {

    /**
     * Direction values; the setters take any String, so nothing here makes a field hold one of
     * these constants.
     */
    public static final String GIVEN = "Given";
    public static final String RECEIVE = "Receive";

    /**
     * Category values; they contain spaces and mixed case, so comparisons must match exactly, for
     * example "Role Expectation", not "RoleExpectation".
     */
    public static final String GOAL = "Goal";
    public static final String ROLE_EXP = "Role Expectation";
    public static final String WAYS_OF_WORK = "Ways of Work";

    /**
     * Audience values, four in all.
     */
    public static final String LINE_MANAGER = "Line Manager";
    public static final String TEAM_MEMBER = "Team Member";
    public static final String OTHER = "Other";
    public static final String TEAM_PROJECT = "Team Project";

    /** The give form's choices. */
    public static class GiveFeedback {
        /**
         * All six start null; the last three have getters but no setters in this class.
         */
        private String feedbackType;
        private String feedbackCategory;
        private String userType;
        private String userName;
        private String userDepartment;
        private String userDesignation;

        public String getFeedbackType() {
            return feedbackType;
        }

        public void setFeedbackType(String feedbackType) {
            this.feedbackType = feedbackType;
        }

        public String getFeedbackCategory() {
            return feedbackCategory;
        }

        public void setFeedbackCategory(String feedbackCategory) {
            this.feedbackCategory = feedbackCategory;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserDepartment() {
            return userDepartment;
        }

        public String getUserDesignation() {
            return userDesignation;
        }
    }

    /** The request form's choices. */
    public static class ReceiveFeedback {
        /**
         * The same three choices as GiveFeedback, without the user details.
         */
        private String feedbackType;
        private String feedbackCategory;
        private String userType;

        public void setFeedbackType(String feedbackType) {
            this.feedbackType = feedbackType;
        }

        public void setFeedbackCategory(String feedbackCategory) {
            this.feedbackCategory = feedbackCategory;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }
    }
}
