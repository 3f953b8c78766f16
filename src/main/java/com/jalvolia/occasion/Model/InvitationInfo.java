/*
 * Data holder pairing an invitation's name and id as strings; the setters store any value, null
 * included, and the getters return it unchanged.
 */
package com.jalvolia.occasion.Model;

public class InvitationInfo {

    String invitation_name;
    String invitation_id;

    public String getInvitation_name() {
        return invitation_name;
    }

    public void setInvitation_name(String invitation_name) {
        this.invitation_name = invitation_name;
    }

    public String getInvitation_id() {
        return invitation_id;
    }

    public void setInvitation_id(String invitation_id) {
        this.invitation_id = invitation_id;
    }
}
