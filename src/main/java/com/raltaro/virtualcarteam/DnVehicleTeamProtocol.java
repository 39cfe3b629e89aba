/*
 * Reply type built on DnAck that adds a timestamp string and a list of VehicleTeam entries, held
 * through plain accessors that store exactly the references passed in.
 */
package com.raltaro.virtualcarteam;

import com.raltaro.framework.common.DnAck;

import java.util.List;

public class DnVehicleTeamProtocol extends DnAck {
    private String timestamp;
    private List<VehicleTeam> vehicleTeams;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<VehicleTeam> getVehicleTeams() {
        return vehicleTeams;
    }

    public void setVehicleTeams(List<VehicleTeam> vehicleTeams) {
        this.vehicleTeams = vehicleTeams;
    }

}
