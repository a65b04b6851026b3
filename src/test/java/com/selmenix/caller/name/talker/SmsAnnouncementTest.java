/*
 * Feeds SMSReceiver a real SMS_RECEIVED broadcast built from hand-made GSM PDUs and checks the
 * sentence that SMSServices speaks. A contact named Alice is added for the sender's number, so the
 * number is spoken as her name. The parts of a multi-part message are joined, and the text is
 * spoken only when smsContent is on.
 */
package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Telephony;

import com.selmenix.caller.name.talker.services.SMSServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An SMS_RECEIVED broadcast reaches SMSReceiver, and SMSServices speaks the sender and text.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsAnnouncementTest {

    /** A GSM SMS-DELIVER PDU from a national number, its text in UCS-2. */
    private static byte[] deliverPdu(String number, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The originating address length is counted in digits, not bytes. For example, "5550101"
        // gives 7.
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        pdu.write(number.length());
        pdu.write(0x81);
        // Address digits are stored two to a byte, low digit first, and an odd count is padded
        // with F.
        String digits = number.length() % 2 == 0 ? number : number + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is swapped before it is parsed as hex. For example, "5550101F" gives the
            // bytes 0x55, 0x05, 0x01 and 0xF1.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x71, 0x41, 0x00, 0x00, 0x00});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the user data length counts octets, two per character, and it is written as
        // one byte. The text must therefore stay within 127 characters, since "Running late "
        // already takes 26.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    private static void receive(byte[]... pdus) {
        // The contact is added before the broadcast so that the sender's number resolves to
        // "Alice".
        Device.addContact("5550101", "Alice");
        Device.app().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", (Object[]) pdus).putExtra("format", "3gpp"));
        Device.idle();
        Device.startRequested(SMSServices.class);
    }

    @Test
    public void aTwoPartSmsIsAnnouncedWithItsSenderAndText() {
        Device.settings().edit().putBoolean("smsContent", true).commit();
        // The two parts are sent in one broadcast, and their texts are joined in order into a
        // single sentence.
        receive(deliverPdu("5550101", "Running late "), deliverPdu("5550101", "see you soon"));

        assertEquals(Arrays.asList("You have a message from Alice and the message is Running late see you soon"), Device.ttsReady());
    }

    @Test
    public void withTheSettingsNeverSavedTheSenderIsAnnounced() {
        // smsContent was never written, so only the sender is spoken.
        receive(deliverPdu("5550101", "Hi"));
        assertEquals(Arrays.asList("You have a message from Alice"), Device.ttsReady());
    }
}
