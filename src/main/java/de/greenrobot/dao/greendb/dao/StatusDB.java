package de.greenrobot.dao.greendb.dao;

import java.io.Serializable;

/**
 * One row per state type (login, config update time, address-book sync time...): TYPE is looked up,
 * STATUS holds the value. The id is assigned by the database on insert.
 */
public class StatusDB implements Serializable {

    /**
     * Changing this value makes previously serialized StatusDB instances fail to deserialize.
     */
    private static final long serialVersionUID = 3187764250936416241L;

    private Long id;
    private String type;
    private String status;

    public StatusDB() {
    }

    /**
     * Only the id is set; type and status stay null.
     */
    public StatusDB(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the STATUS_DB columns as StatusDBDao.readEntity passes them.
     */
    public StatusDB(Long id, String type, String status) {
        this.id = id;
        this.type = type;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
