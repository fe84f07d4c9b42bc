package ru.zenvino.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ru.zenvino.App;
import ru.zenvino.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class EnumLoginManagerTest {

    /**
     * Activation code "1000001": digit weights give 1*0 + 1*6 = 6. Codebook: all cells 0 but
     * s[0] = 10 (login offset), s[1] = 200 (payment offset), s[100..102] = 1, 2, 3, s[5999] = 4.
     */
    private static EnumLoginManager linked() {
        Long[] seed = new Long[6000];
        Arrays.fill(seed, 0L);
        seed[0] = 10L;
        seed[1] = 200L;
        seed[100] = 1L;
        seed[101] = 2L;
        seed[102] = 3L;
        seed[5999] = 4L;
        TestSupport.linkAccount("user@example.com", "1000001", seed);
        return App.getLoginManager();
    }

    @Test
    public void responseCodesForLoginAndPayment() {
        EnumLoginManager manager = linked();

        // 90 + 10 = offset 100: cells 1, 2, 3 -> 0x030201; ^ 6 = 0x030207 = 197127, padded to 7 digits
        assertEquals("0197127", manager.computeResult("90"));
        // 5989 + 10 = 5999: cells 4, then 10 and 200 from the start -> 0xC80A04 = 13109764; ^ 6 =
        // 13109762, cut to 7 characters
        assertEquals("1310976", manager.computeResult("5989"));

        // 5900 + 200 = offset 100 -> 0x030201 ^ 6 = 0x030207. Wallet + cents "1234567890121250":
        // md5 f98efc6164f64c8c02cffa00e578dc38, even bytes f9 fc 64 4c 02 fa e5 dc, folded
        // ((r + b) << 2i) = 1094427089063837696, mod 6000 = 5696 = 0x1640; 0x030207 ^ 0x1640 =
        // 0x031447 = 201799
        assertEquals("0201799", manager.computeResult("5900", "123456789012", "12.5"));
        // "1000000000011250": md5 2536790bc626ae766d4752ea7b936fba, even bytes 25 79 c6 ae 6d 52
        // 7b 6f, folded = -3296963535516745728 (negative): (6000 - r) % 6000 = 1728 = 0x6C0;
        // 0x030207 ^ 0x6C0 = 0x0304C7 = 197831
        assertEquals("0197831", manager.computeResult("5900", "100000000001", "12.5"));
    }

    @Test
    public void lockedAndUnlinkedAnswers() {
        EnumLoginManager manager = App.getLoginManager();
        assertEquals("******", manager.computeResult("90"));
        assertEquals("******", manager.computeResult("5900", "123456789012", "12.5"));

        linked().installPin("1234");
        manager.lockKeychain();

        assertEquals("++++++", manager.computeResult("90"));
        // the payment overload masks a locked keychain as "******", as written
        assertEquals("******", manager.computeResult("5900", "123456789012", "12.5"));
    }

    @Test
    public void keychainRefusesAWrongPinAndKeepsValuesAcrossLockAndPinChange() {
        EnumLoginManager manager = linked();
        manager.installPin("1234");
        manager.lockKeychain();
        assertTrue(manager.isKeychainLocked());

        assertFalse(manager.unlockKeychain("9999"));
        assertTrue(manager.isKeychainLocked());
        assertTrue(manager.unlockKeychain("1234"));
        assertEquals("0197127", manager.computeResult("90"));

        // A PIN change as the settings screen makes it: the old PIN, then remove and install.
        assertFalse(manager.verifyPin("0000"));
        assertTrue(manager.verifyPin("1234"));
        manager.removePin();
        manager.lockKeychain();
        assertFalse("without a PIN it stays open", manager.isKeychainLocked());
        manager.installPin("5678");
        manager.lockKeychain();

        EnumLoginManager restarted = new EnumLoginManager(RuntimeEnvironment.getApplication());
        assertTrue(restarted.isKeychainLocked());
        assertFalse("the old PIN", restarted.unlockKeychain("1234"));
        assertTrue(restarted.unlockKeychain("5678"));
        assertEquals("1000001", restarted.getActivationCode());
        assertEquals("0197127", restarted.computeResult("90"));
    }
}
