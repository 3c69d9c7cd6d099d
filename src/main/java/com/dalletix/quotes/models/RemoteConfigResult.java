/*
 * Holds the remote-config response that Gson fills: a list of RemoteConfigItem entries and an int
 * status, with setters, getters and a toString that prints both.
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemoteConfigResult {

	@SerializedName("remoteConfig")
	private List<RemoteConfigItem> remoteConfig;

	/**
	 * status is a primitive int, so it reads 0 when the JSON leaves it out, while a missing list
	 * stays null.
	 */
	@SerializedName("status")
	private int status;

	public void setRemoteConfig(List<RemoteConfigItem> remoteConfig){
		this.remoteConfig = remoteConfig;
	}

	public List<RemoteConfigItem> getRemoteConfig(){
		return remoteConfig;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public int getStatus(){
		return status;
	}

	@Override
 	public String toString(){
		return 
			"RemoteConfigResult{" + 
			"remoteConfig = '" + remoteConfig + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
