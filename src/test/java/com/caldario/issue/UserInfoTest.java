/*
 * Checks that UserInfo reads a player JSON string and that its getters fall back to defaults on
 * missing keys, wrong value types or input that is not JSON.
 */
package com.caldario.issue;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void gettersReadThePlayerJson() {
        UserInfo info = new UserInfo("{\"UserID\":\"u1\",\"RoleLevel\":\"12\",\"VIP\":\"3\",\"Currency\":\"500\","
                + "\"roleCapability\":\"900\",\"RoleRechargeAmount\":\"\",\"roleRechargeAmount\":\"30\",\"Count\":7}");
        assertEquals("u1", info.getUserID());
        assertEquals("12", info.getRoleLevel());
        assertEquals("3", info.getVIP());
        assertEquals("500", info.getRoleCurrency());
        assertEquals("900", info.getRoleCapability());
        assertEquals("30", info.getRechargeAmount());
        assertEquals(7, info.getInt("Count"));
    }

    @Test
    public void missingKeysAndBadJsonGiveTheDefaults() {
        // A non-numeric Count and text that is not JSON both give 0 from getInt. The string
        // getters give "" or "0", depending on the field.
        for (UserInfo info : new UserInfo[] {new UserInfo("{\"Count\":\"x\"}"), new UserInfo("not json")}) {
            assertEquals("", info.getRoleName());
            assertEquals("0", info.getVIP());
            assertEquals("0", info.getCreateTime());
            assertEquals("", info.getRoleCapability());
            assertEquals(0, info.getInt("Count"));
        }
    }
}
