/*
 * One instance is created eagerly when the class is first initialised and shared through
 * getInstance; setUserModel overwrites whatever user it held before.
 */
package com.galbenia.peopleapp.base;

import com.galbenia.peopleapp.models.UserModel;

/**
 * Holds the signed-in user for the running app.
 */
public class KXSingleton {

    private static final KXSingleton instance = new KXSingleton();

    private UserModel userModel;

    public static KXSingleton getInstance() {
        return instance;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }
}
