/*
 * Keeps the user's organization list and selected organization in TinyDB as serialized strings
 * under "organizations" and "cur_organization". getOrganizations loads the list from the API and
 * writes both keys. The getters read storage again on every call, sort the list by name, and fall
 * back to the first organization when no selection is stored. The two fields only hold the result
 * of the last read.
 */
package com.zalvatix.chat.utils.organization;

import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.model.organization.Organizations;
import com.zalvatix.chat.model.organization.OrganizationsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;

@Singleton
public class OrganizationUtils {
    @Inject
    TinyDB db;
    @Inject
    FlowApiClient flowApi;

    private Organizations organizations;
    private Organization currentOrg;

    @Inject
    public OrganizationUtils(){}

    private String TAG = getClass().getSimpleName();

    //Fetches organizations from API, sets current org if needed
    public void getOrganizations(){
        // execute() runs the request on the calling thread and blocks it. Any failure is printed
        // and swallowed, leaving the stored data as it was.
        try {
            Call<OrganizationsResponse> call = flowApi.getOrganizations();
            OrganizationsResponse response = call.execute().body();
            // A null body leaves both stored keys untouched.
            if (response != null) {
                organizations = new Organizations();
                organizations.setOrganizations(response.getOrganizations());
                Organization orgFromDB = Organization.create(db.getString("cur_organization"));
                // A stored selection is kept even if it is missing from the new list. The first
                // org is chosen only when nothing is stored and the list has one.
                if (orgFromDB == null && !organizations.getOrganizations().isEmpty()) {
                    this.currentOrg = organizations.getOrganizations().get(0);
                    db.putString("cur_organization", this.currentOrg.serialize());
                }
                // The list is stored in API order and sorted only when it is read back.
                db.putString("organizations", organizations.serialize());
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public boolean shouldRefreshOrganizations() {
        // Reads and parses the stored list twice. Returns true when nothing is stored or the
        // stored list is empty.
        return getSavedOrganizations() == null || getSavedOrganizations().getOrganizations().size() == 0;
    }

    //Persists currently selected org
    public void setCurrentOrg(Organization org){
        this.currentOrg = org;
        db.putString("cur_organization", org.serialize());
    }

    public Organizations getSavedOrganizations(){
        // The new Organizations is replaced at once, so the field ends null when nothing parses
        // from storage.
        this.organizations = new Organizations();
        this.organizations = Organizations.create(db.getString("organizations"));
        if (this.organizations != null) {
            this.organizations.setOrganizations(sortAlphabetically(this.organizations.getOrganizations()));
        }
        return this.organizations;
    }

    public Organization getCurrentOrg(){
        // Storage is read first, so a selection saved by setCurrentOrg or getOrganizations is seen
        // here. The fallback is not saved: with stored names "B" and "a" and no selection, "a" is
        // returned on every call until one is saved.
        this.currentOrg = Organization.create(db.getString("cur_organization"));
        if(this.currentOrg == null){
            Organizations organizations = this.getSavedOrganizations();
            if(organizations != null && !organizations.getOrganizations().isEmpty()){
                this.currentOrg = organizations.getOrganizations().get(0);
            }
        }
        return this.currentOrg;
    }

    /**
     * Searches the sorted stored list for the first matching id. Returns null when no list is
     * stored or no id matches.
     */
    public Organization getOrganization(int orgId) {
        Organization organization = null;
        if (getSavedOrganizations() != null) {
            for (Organization org : getSavedOrganizations().getOrganizations()) {
                if (org.getId() == orgId) {
                    organization = org;
                    break;
                }
            }
        }
        return organization;
    }

    /**
     * Only the list is removed. The stored current organization stays, so getCurrentOrg can still
     * return it.
     */
    public void clearOrganizations(){ db.remove("organizations"); }

    /**
     * Returns -1 when no organization is stored. getCurrentOrg runs twice here, and each call
     * reads storage again.
     */
    public int getCurrentOrgId(){
        if(this.getCurrentOrg() != null) {
            return this.getCurrentOrg().getId();
        }
        return -1;
    }

   /*
    * Sorts organizations by name, ignoring case. The given list is sorted in place and returned.
    */
    public static ArrayList<Organization> sortAlphabetically(ArrayList<Organization> organizations) {
        // Sort Organizations in alphabetical order
        Collections.sort(organizations, new Comparator<Organization>() {
            @Override
            public int compare(Organization m1, Organization m2) {
                String s1 = m1.getName();
                String s2 = m2.getName();
                // Collections.sort is stable, so names that differ only in case keep their earlier
                // relative order.
                return s1.compareToIgnoreCase(s2);
            }
        });
        return organizations;
    }
}
