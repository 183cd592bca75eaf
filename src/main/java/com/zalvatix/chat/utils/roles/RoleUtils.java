/*
 * Holds the current organization's roles, read lazily from TinyDB under "cur_organization_roles"
 * and cached in the roles field. getRolesFromApi fetches fresh roles with a blocking call, and
 * saveRoles updates both the cache and the stored string, so later getRoles and getAccount calls
 * see them.
 */
package com.zalvatix.chat.utils.roles;

import android.content.Context;

import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.role.Roles;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;

@Singleton
public class RoleUtils {

    @Inject
    Context context;
    @Inject
    TinyDB db;
    @Inject
    FlowApiClient flowApi;

    @Inject
    public RoleUtils() {
    }

    private Roles roles;

    /**
     * Loads from the db only while the cache is null, so a null load is retried on the next call.
     */
    public Roles getRoles() {
        if(roles == null) {
            roles = createRolesFromDb();
        }

        return roles;
    }

    public AccountJson getAccount(int id) {
        if(getRoles() != null) {
            for(int i = 0; i < getRoles().getAccounts().size(); i++) {
                if(getRoles().getAccounts().get(i).getId() == id) {
                    return getRoles().getAccounts().get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * True when nothing could be loaded or the role list is empty.
     */
    public boolean shouldGetRoles() {
        return !(getRoles() != null && getRoles().getRoles().size() != 0);
    }

    /**
     * Blocks on the network, so it must run off the main thread; any failure is printed and leaves
     * the cache and db unchanged.
     */
    public void getRolesFromApi(int orgId){
        try {
            Call<Roles> rolesCall = flowApi.getRolesSync(orgId);
            Roles roles = rolesCall.execute().body();
            saveRoles(roles);
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    public Roles createRolesFromDb() {
        String serializedDataFromPreference = db.getString("cur_organization_roles");
        return Roles.create(serializedDataFromPreference);
    }

    private void saveRoles(Roles roles) {
        this.roles = Roles.create(roles.serialize());

        // Save roles to db
        db.putString("cur_organization_roles", roles.serialize());
    }
}
