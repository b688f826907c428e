/*
 * TypeToken subclass whose getType() yields ArrayList<CUserInfo>, which checkRegistration passes
 * to Gson.
 */
package com.example.assistant;

import com.example.net_entity_gson.CUserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class UserListToken extends TypeToken<ArrayList<CUserInfo>>{
	final NetCheckThread owner;
	UserListToken(NetCheckThread owner){
		this.owner=owner;
	}
}
