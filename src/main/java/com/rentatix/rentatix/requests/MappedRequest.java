/*
 * POST request whose body a Jackson ObjectMapper turns into an instance of the given class, which
 * must implement BaseListener. The mapper and the class are fixed at construction.
 */
package com.rentatix.rentatix.requests;

import com.rentatix.rentatix.interfaces.BaseListener;

import org.apache.http.HttpResponse;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * concrete dr that maps the response to a specific object defined by the
 * entityType
 *
 */
public final class MappedRequest<EntityType extends BaseListener> extends DownloadRequest<EntityType>
{
    private final ObjectMapper mapper;
    private final Class<EntityType> entityType;

    public MappedRequest(String p_url, ObjectMapper p_mapper, Class<EntityType> p_entityType) 
    {
        super(p_url);
        
        mapper = p_mapper;
        entityType = p_entityType;
    }

    @Override
    public final void readResponse(HttpResponse p_response) throws Exception 
    {
        // Mapping errors propagate out of readValue and leave result unset.
        result = mapper.readValue(p_response.getEntity().getContent(), entityType);
    }
}
