/*
 * Gson type token that captures ArrayList<CGroup> so JSON deserializes into that generic list.
 */
package com.example.assistant;

import com.example.net_entity_gson.CGroup;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class GroupListType extends TypeToken<ArrayList<CGroup>> {

}
