package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessage {

   public String type = "";
   public String url = "";
   public String message = "";


  /**
   * Fields start as empty strings, so an absent key leaves "". A JSONException stops parsing but
   * keeps whatever fields were already read.
   */
  public PushMessage(JSONObject json) {
      try {
         if(json.has("message")) {
            this.message = json.getString("message");
         }

         // The action block is checked with isNull, not has, and read only when it is present and
         // non-null.
         if(!json.isNull("action")) {
            JSONObject action;
            if((action = json.getJSONObject("action")).has("url")) {
               this.url = action.getString("url");
            }

            if(action.has("type")) {
               this.type = action.getString("type");
            }

            // read but not kept
            action.has("theme");
         }

         // read but not kept
         if(json.has("img")) {
            json.getString("img");
         }

         if(json.has("time_out")) {
            json.getInt("time_out");
         }

      } catch (JSONException e) {
         e.printStackTrace();
      }
   }
}
