/*
 * Parses the raw search response into AuraDetails and delivers the list to SearchBlinkxAction.
 * Jackson reads the string as a list through ResultListTypeReference. A parse, mapping or read
 * failure ends the action with the same generic download error.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.addaura.AuraDetails;
import com.rentatix.rentatix.requests.ResponseListener;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

final class SearchBlinkxListener implements ResponseListener {
  
  final SearchBlinkxAction action;
  
  SearchBlinkxListener(SearchBlinkxAction action) {
    this.action = action;
  }
  
  @Override
  public void onError(int messageResId) {
    action.failWithMessage(messageResId);
  }
  
  @Override
  public void onSuccess(Object data) {
    final String response = (String)data;
    final ObjectMapper mapper = action.dataManager.getJsonMapper();
    
    try {
      final List<AuraDetails> auraDetails = mapper.readValue(response, new ResultListTypeReference(SearchBlinkxListener.this));
      action.deliverResult(auraDetails);
    } catch (JsonParseException e) {
      action.failWithMessage(R.string.rentatix_basicDownloadManagerError);
    } catch (JsonMappingException e) {
      action.failWithMessage(R.string.rentatix_basicDownloadManagerError);
    } catch (IOException e) {
      action.failWithMessage(R.string.rentatix_basicDownloadManagerError);
    }
  }
}
