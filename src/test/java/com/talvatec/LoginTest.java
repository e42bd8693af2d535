package com.talvatec;

import static org.junit.Assert.assertEquals;

import com.talvatec.activity.HomeActivity;
import com.talvatec.utilities.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends JobTestBase {
    @Test
    public void logsInAndOpensHome() throws Exception {
        String mobile = newUser();
        HomeActivity home = login(mobile).get();
        assertEquals(mobile, SessionManager.getMobileNo(RuntimeEnvironment.getApplication()));
        assertEquals("Home", text(home.findViewById(R.id.toolbar), R.id.toolbarTitle));
    }
}
