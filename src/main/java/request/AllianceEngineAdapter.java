/*
 * Engine adapter typed to SAAllianceEngineData; its constructor takes a callback and stores
 * nothing.
 */
package request;

import api.RequestCallback;
import base.EngineAdapter;

import com.alliance.ssp.ad.bean.SAAllianceEngineData;

public class AllianceEngineAdapter extends EngineAdapter<SAAllianceEngineData> {
    public AllianceEngineAdapter(RequestCallback callBack) {
    }
}
