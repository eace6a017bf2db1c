/*
 * Fetches a school's team members from the Home service using a map of URL details, and reports
 * them to the TeamMembersListener given at construction. The success path logs each member's name
 * before forwarding the list; failures are forwarded directly. No requestMode is involved, so all
 * results reach the same listener methods untagged.
 */
package com.norvivel.app.network.userapi;

import android.util.Log;

import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.Manager;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.models.TeamMembers;

import java.util.List;
import java.util.Map;

/**
 * TeamMembersApi Gets list of Members in school
 */
public class TeamMembersApi {

    private final TeamMembersListener mTeamMembersListener;

    public TeamMembersApi(TeamMembersListener mTeamMembersListener) {
        this.mTeamMembersListener = mTeamMembersListener;
    }


    public interface TeamMembersListener {
        void onTeamMembersFetched(List<TeamMembers> teamMembers);

        void onTeamMembersFailure(RetrofitException error);
    }

    public void getTeamMembers(Map<String, String> urlDetails) {
        Manager.Home
                mHome =
                RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<List<TeamMembers>> teamMembers = mHome.getTeamMembers(urlDetails);
        teamMembers.enqueue(new RetrofitCallbackListener<List<TeamMembers>>() {
            @Override
            public void success(List<TeamMembers> response) {
                // The loop reads response before the listener is called, so a null body would
                // throw here and the listener would not be reached. Each name is written at error
                // level under the tag TEAM MEMBERS.
                for (TeamMembers t : response) {
                    Log.e("TEAM MEMBERS", "success: " + t.name);
                }
                mTeamMembersListener.onTeamMembersFetched(response);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mTeamMembersListener.onTeamMembersFailure(error);
            }
        });
    }
}
