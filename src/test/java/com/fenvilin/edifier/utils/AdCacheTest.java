/*
 * Checks, under Robolectric, that AdCache keeps two splash configurations in separate slots and an
 * ad id list that is stored only when it holds a usable id, reading each one back and clearing it.
 * A reset hook clears two private static fields by reflection, so no cached value passes from one
 * test to the next. The id test also reads Hawk directly, which shows what was persisted apart
 * from what AdCache returns.
 */
package com.fenvilin.edifier.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvilin.edifier.model.AdIdList;
import com.fenvilin.edifier.model.SplashConfig;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {

    /**
     * Runs both before and after every test. The ternary boxes false as an Object, so Field.set
     * gets a Boolean for adIdsSaved and null for adIdsCache.
     */
    @Before
    @After
    public void resetStatics() throws Exception {
        // AdCache keeps its per-process state in private statics and offers no reset.
        for (String name : new String[]{"adIdsSaved", "adIdsCache"}) {
            Field f = AdCache.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("adIdsSaved") ? (Object) false : null);
        }
    }

    @Test
    public void splashConfigsAreSavedReadAndClearedSeparately() {
        // The two configs saved below differ in show, network and type, so a read from the wrong
        // slot would fail at least one check.
        assertNull(AdCache.getSplash01Config());
        AdCache.saveSplash01Config(config(false, SplashConfig.NETWORK_BYTE, SplashConfig.TYPE_VIDEO));
        AdCache.saveSplash03Config(config(true, SplashConfig.NETWORK_GDT, SplashConfig.TYPE_IMAGE));

        SplashConfig one = AdCache.getSplash01Config();
        assertFalse(one.show);
        assertEquals(SplashConfig.NETWORK_BYTE, one.network);
        assertEquals(SplashConfig.TYPE_VIDEO, one.adType);
        SplashConfig three = AdCache.getSplash03Config();
        assertTrue(three.show);
        assertEquals(SplashConfig.NETWORK_GDT, three.network);
        assertEquals(SplashConfig.TYPE_IMAGE, three.adType);

        // Clearing slot 01 must leave slot 03 readable with its own network.
        AdCache.clearSplash01Config();
        assertNull(AdCache.getSplash01Config());
        assertEquals(SplashConfig.NETWORK_GDT, AdCache.getSplash03Config().network);
        AdCache.clearSplash03Config();
        assertNull(AdCache.getSplash03Config());
    }

    @Test
    public void eachValidIdListIsStoredAndReadFollowsIt() {
        // A list whose app ids are null and empty is not written: Hawk gets no adIds key and the
        // read gives null.
        AdCache.saveAdIds(ids(null, ""));
        assertFalse(Hawk.contains("adIds"));
        assertNull(AdCache.getAdIds());

        AdCache.saveAdIds(ids(null, "byte-1"));
        assertEquals("byte-1", ((AdIdList) Hawk.get("adIds")).byteAppId);
        AdIdList read = AdCache.getAdIds();
        assertEquals("byte-1", read.byteAppId);

        // A second valid list replaces the stored one.
        AdCache.saveAdIds(ids("gdt-2", null));
        assertEquals("gdt-2", ((AdIdList) Hawk.get("adIds")).gdtAppId);
        assertEquals("gdt-2", AdCache.getAdIds().gdtAppId);
        AdCache.clearAdIds();
        assertNull(AdCache.getAdIds());
    }

    private static SplashConfig config(boolean show, String network, String adType) {
        SplashConfig c = new SplashConfig();
        c.show = show;
        c.network = network;
        c.adType = adType;
        return c;
    }

    private static AdIdList ids(String gdtAppId, String byteAppId) {
        AdIdList ids = new AdIdList();
        ids.gdtAppId = gdtAppId;
        ids.byteAppId = byteAppId;
        ids.byteSplashId = "splash";
        return ids;
    }
}
