/*
 * Exercises the contacts export. One provider class is registered under both the
 * com.android.contacts and icc authorities, the export service is set up, and broadcasting the
 * creat action starts it. After the main looper drains, files/contacts.xml must hold phone numbers
 * written without spaces. The SIM row whose number the phone already has must be dropped, a
 * SIM-only row kept, and the row with a blank number left out.
 */
package com.galtedex.imoker.person;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On com.galtedex.imoker.contacts.creat the phone's and the SIM's contacts go to files/contacts.xml;
 * a SIM number already on the phone and blank numbers are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsServicesTest {

    /** The phone's contacts and SIM providers. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor takes the caller's projection as its columns, so each two-value row
            // fills the two columns the exporter asks for, in its order; addRow throws if the
            // projection has another length.
            MatrixCursor c = new MatrixCursor(projection);
            // The authority picks SIM rows or phone rows. The SIM duplicate has no spaces while
            // the phone copy has them, so the dedup check passes only if numbers are compared
            // after the spaces are stripped.
            if ("icc".equals(uri.getAuthority())) {
                c.addRow(new Object[] {"Alice Sim", "13900000001"});
                c.addRow(new Object[] {"Sim Only", "139 0000 0002"});
            } else {
                c.addRow(new Object[] {"Alice", "139 0000 0001"});
                c.addRow(new Object[] {"Bob", " "});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void exportMergesPhoneAndSimContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Robolectric.setupContentProvider(Contacts.class, "icc");
        Robolectric.setupService(ContactsServices.class);

        app.sendBroadcast(new Intent("com.galtedex.imoker.contacts.creat"));
        // The broadcast is delivered through the main looper; idling it runs the receiver before
        // the file is read.
        shadowOf(Looper.getMainLooper()).idle();

        String xml = new String(Files.readAllBytes(new File(app.getFilesDir(), "contacts.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<username>Alice</username><mobile>13900000001</mobile>"));
        assertTrue(xml, xml.contains("<username>Sim Only</username><mobile>13900000002</mobile>"));
        assertFalse(xml, xml.contains("Alice Sim"));
        assertFalse(xml, xml.contains("Bob"));
    }
}
