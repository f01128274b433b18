/*
 * Holds one aircraft schematic as an id and a title, filled by Gson from aircraft_schematic_id and
 * schematic_title or built in code through the two-argument constructor.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

/**
 * model class for aircraft schematic
 */
public class AircraftModel
{
    @SerializedName("aircraft_schematic_id")
    private String aircraftSchematicId;
    @SerializedName("schematic_title")
    private String schematicTitle;

    /**
     * The only declared constructor, so code must supply both values when it creates an instance
     * itself.
     */
    public AircraftModel(String aircraftSchematicId, String schematicTitle)
    {
        this.aircraftSchematicId = aircraftSchematicId;
        this.schematicTitle = schematicTitle;
    }

    public String getAircraftSchematicId()
    {
        return aircraftSchematicId;
    }

    public void setAircraftSchematicId(String aircraftSchematicId)
    {
        this.aircraftSchematicId = aircraftSchematicId;
    }

    public String getSchematicTitle()
    {
        return schematicTitle;
    }

    public void setSchematicTitle(String schematicTitle)
    {
        this.schematicTitle = schematicTitle;
    }
}
