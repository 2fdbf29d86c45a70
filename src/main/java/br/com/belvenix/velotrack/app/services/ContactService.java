/*
 * Adds company contacts from the web service to the device address book when their numbers are
 * missing. addContactsOnDeviceIfNeeded loads the stored user, asks
 * checkIfNeedsToSaveCompanyContact for the missing contacts, writes each one with
 * saveContactToDevice as a single ContentProviderOperation batch, then lists the saved names in a
 * dialog or shows a toast if none were saved. The static web-service field is reassigned on each
 * call and shared by all callers.
 */
package br.com.belvenix.velotrack.app.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.Toast;

import br.com.belvenix.velotrack.app.Models.CompanyContacts;
import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

import java.util.ArrayList;
import java.util.List;

public class ContactService {

    /**
     * Static, so it keeps whatever instance the most recent call obtained.
     */
    private static WebServiceVelotrack mWebServiceVelotrack;

    public static void addContactsOnDeviceIfNeeded(Activity activity) {

        VelotrackSession vs = VelotrackSession.getInstance(activity);
        // The stored user's customer id and return uid key the contact lookup below.
        Usuario usuario = vs.carregar();

        mWebServiceVelotrack = WebServiceVelotrack.getInstance(activity);
        List<CompanyContacts> contacts = checkIfNeedsToSaveCompanyContact(usuario, mWebServiceVelotrack, activity);

        // null covers both "nothing to add" and a failed lookup on a device that has contacts;
        // neither shows a message.
        if (contacts != null) {
            //contato para adicionar
            List<String> contactNames = new ArrayList<String>();
            for (CompanyContacts contact : contacts) {
                // Only contacts whose batch succeeded are named; a failed one has already shown
                // its own exception toast.
                if (saveContactToDevice(contact, activity))
                    contactNames.add(contact.description);
            }

            if (!contactNames.isEmpty()) {
                // Each name is quoted and followed by ", ", so two names give "'A', 'B', " and the
                // dialog sentence continues straight after the trailing space.
                String contactNamesString = "";
                for (String name: contactNames) {
                    contactNamesString =  contactNamesString + "'" + name + "', ";
                }
                buildAndShowSavedContacts(contactNamesString, activity);
            }
            else {
                Toast.makeText(activity,"Houve um problema. Nenhum contato foi salvo.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns company contacts whose phone is not an exact string match of any device number, so
     * the same number written another way counts as missing. Returns null, not an empty list, when
     * nothing is missing or on any exception; a device with no phone rows gets the server's list as
     * it is, even an empty one.
     */
    private static List<CompanyContacts> checkIfNeedsToSaveCompanyContact(Usuario usuario, WebServiceVelotrack webServiceVelotrack, Activity activity) {

        try {
            // A null result falls through to the null return at the end, just as an exception
            // does.
            List<CompanyContacts> companyContacts = webServiceVelotrack.getCompanyContacts(usuario.getCustomerId(), usuario.getDescUidRetorno());

            if (companyContacts != null) {

                // With no projection or filter this reads every phone row on the device;
                // managedQuery hands the cursor's lifecycle to the activity, so it is not closed
                // here.
                Cursor phones = activity.managedQuery (ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null,null, null);
                // false when the device has no phone rows, which takes the else branch and returns
                // the whole server list.
                boolean temContatos = phones.moveToFirst();

                if (temContatos) {
                    int totalContatos = phones.getCount();
                    phones.moveToFirst();
                    List<String> companyPhonesOnDevice = new ArrayList<String>();
                    for (int i = 0; i<totalContatos; i++) {
                        String phone = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        companyPhonesOnDevice.add(phone);
                        phones.moveToNext();
                    }

                    //se nao encontrar o telefone na lista
                    List<CompanyContacts> contactsThatNeedtobeAdded = new ArrayList<CompanyContacts>();
                    if (companyPhonesOnDevice.size()>0) {
                        for (int i=0; i<companyContacts.size(); i++) {
                            // List.contains uses String.equals, so a company phone "5511999" is
                            // treated as present only if some device row holds exactly "5511999",
                            // whatever that row's name.
                            if (!companyPhonesOnDevice.contains(companyContacts.get(i).phone)) {
                                contactsThatNeedtobeAdded.add(companyContacts.get(i));
                            }
                        }
                    }

                    //retorna os contatos a serem adicionados na agenda
                    if (contactsThatNeedtobeAdded.size()>0)
                        return contactsThatNeedtobeAdded;
                }
                else {
                    //agenda vazia: todos os contatos precisam ser adicionados
                    return companyContacts;
                }
            }
        }catch (Exception e) { }

        return null;


    }

    private static boolean saveContactToDevice(CompanyContacts companyContact, Activity activity) {

        ArrayList <ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // Operation 0 creates the raw contact with null account type and name; the name and phone
        // rows back-reference its id by index 0, so this insert must stay first in the list.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME,null)                .build());

        // A null description or phone just omits that data row; with both null the batch holds
        // only the raw contact insert.
        if (companyContact.description != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, companyContact.description)
                    .build());
        }

        if (companyContact.phone != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, companyContact.phone)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }

        try {
            // applyBatch runs the operations in order; any exception returns false, which keeps
            // the contact out of the saved-names dialog.
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;



    }

    private static void buildAndShowSavedContacts(String contactNamesString, Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Contatos");
        alertDialog.setMessage("Os contatos " + contactNamesString + "foram salvos com sucesso.");
        // The empty listener means the neutral button only dismisses the dialog.
        alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.create().show();
    }




}
