package com.cytemex.appmanager;

/**
 * The privacy page shown while the policy is not yet accepted in this process: the same page as
 * PolicyActivity.
 */
public class PrivacyActivity extends PolicyActivity {
}
