/*
 * Serializable record for an app package description: version, download address, update text,
 * description, version name and client OS. Only version, downloadUrl and description have
 * accessors. toString prints all six fields.
 */
package com.cyvomex.model;

import java.io.Serializable;

public class ApkInfo implements Serializable
{  
    /**
     * The version is held as a String, so any comparison with another version has to parse it
     * first.
     */
    private String version;
    private String downloadUrl;
    private String updateContent;
    private String description;
    private String versionName;
    private String clientOs;
    
   
    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }  
    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * Labels are lower-case forms of the field names, for example downloadurl and update_content.
     */
    @Override
    public String toString() {
        return "APKinfo [versionName=" + versionName + ", version=" + version + ", downloadurl=" + downloadUrl + ", update_content="
                + updateContent + ", description=" + description + ", clientos=" + clientOs + "]";
    } 
}
