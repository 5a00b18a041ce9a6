/*
 * TypeReference that captures List<Channel>, so Jackson can deserialize JSON into that generic
 * list type.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Channel;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

final class ChannelListType extends TypeReference<List<Channel>> {
}
