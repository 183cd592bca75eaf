package com.zalvatix.chat.utils.account;

import android.content.Context;
import android.util.Log;
import android.util.Patterns;

import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.model.account.Account;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.role.Role;
import com.zalvatix.chat.model.role.Roles;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

import retrofit2.Call;

/**
 * Account helpers backed by the "user_account" entry in TinyDB.
 */
public class AccountUtils {
    private static final String TAG = "AccountUtils";

    @Inject Context context;
    @Inject TinyDB db;
    @Inject FlowApiClient flowApi;

    /**
     * Static, so shared by all instances and overwritten on every read.
     */
    private static Account currentAccount;

    @Inject
    public AccountUtils() {}

    /**
     * validates an email address.
     */
    public static boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Takes a full name and returns the first one.
     * @param fullName The full name.
     * @return The first name.
     */
    public static String getFirstName(String fullName) {
        // Returns the text before the first space, or the whole name if it has none. For example,
        // "Mary Ann Smith" gives "Mary". A null name throws.
        return fullName.indexOf(' ') > -1 ? fullName.substring(0, fullName.indexOf(' ')) : fullName;
    }

    /**
     * returns currentAccount
     * @return The current {@link Account}
     */
    public static Account getCurrentAccount(Context context) {
        // Always rereads storage rather than the cached field, so writes made through any instance
        // are seen.
        currentAccount = Account.create(new TinyDB(context).getString("user_account"));

        return currentAccount;
    }

    public Account getCurrentAccount() {
        currentAccount = Account.create(db.getString("user_account"));

        return currentAccount;
    }

    public Integer getCurrentAccountId() {
        // Assumes a stored account exists; getCurrentAccountJson is the variant that returns null
        // instead.
        return getCurrentAccount().getAccount().getId();
    }

    public AccountJson getCurrentAccountJson() {
        currentAccount = Account.create(db.getString("user_account"));

        return currentAccount == null ? null : currentAccount.getAccount();
    }

    /**
     * updates the stored account.
     * @param flowAccount The new fully deserialized {@link Account}.
     */
    public void updateAccount(Account flowAccount) {
        String serializedData = flowAccount.serialize(); // serialize
        db.putString("user_account", serializedData); // store

        currentAccount = flowAccount;
    }

    /**
     * Refreshes the currentUser settings. Calls server then stores it.
     */
    public void refreshAccount() {
        try {
            // Blocks on the network, so callers must not be on the main thread.
            Call<Account> accountCall = flowApi.getAccountSync();
            Account account = accountCall.execute().body();

            String serializedData = account.serialize(); // serialize
            db.putString("user_account", serializedData); // store

        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Removes disabled accounts
     * @return An arraylist of accounts.
     */
    public ArrayList<AccountJson> filterOutDisabledAccounts(Roles roles){
        // Entries are removed from the list of a Roles rebuilt from the serialized input, not from
        // roles itself.
        Roles mRoles = Roles.create(roles.serialize());
        ArrayList<AccountJson> result = mRoles.getAccounts();

        // remove any disabled users from the list
        for(Role role : mRoles.getRoles()) {
            if(role.getDisabledAt() != null) {
                for(int i=0; i < result.size(); i++) {
                    if(result.get(i).getId() == role.getAccountId()) {
                        result.remove(i);
                        // Step back so the element that moved into index i is also checked.
                        i--;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Removes demo accounts from the list.
     * @param arrayList The list of FlowAccounts
     * @return An arraylist of FlowAccounts
     */
    public ArrayList<AccountJson> removeDemoAccounts(ArrayList<AccountJson> arrayList){
        ArrayList<AccountJson> accountList = new ArrayList<>();
        for(AccountJson account : arrayList) {
            // A null demo flag counts as not demo.
            if (account.isDemo() != null && account.isDemo()) {
                Log.d(TAG, "Demo account " + account.getName());
            } else {
                accountList.add(account);
            }
        }

        return accountList;
    }

    /**
     * Sorts a list of accounts alphabetically.
     * @param arrayList The list of accounts
     * @return The sorted list of accounts
     */
    public ArrayList<AccountJson> sortAlphabetically(ArrayList<AccountJson> arrayList) {
        // Sorts in place, so the caller's list is reordered and also returned. The comparison
        // ignores case, and names must be non-null.
        Collections.sort(arrayList, (m1, m2) -> {
            String s1 = m1.getName();
            String s2 = m2.getName();

            return s1.compareToIgnoreCase(s2);
        });

        return arrayList;
    }

    /**
     * Removes the account of the current authorized user.
     * @param arrayList The list of FlowAccounts.
     * @return An arraylist of FlowAccounts without the account of the current user.
     */
    public ArrayList<AccountJson> removeCurrentUserAccount(ArrayList<AccountJson> arrayList) {
        // The current account is reread from storage on every iteration.
        for(int i=0; i<arrayList.size(); i++) {
            if(arrayList.get(i).getId() == getCurrentAccount().getAccount().getId()) { // remove current user
                arrayList.remove(i);
            }
        }

        return arrayList;
    }


}
