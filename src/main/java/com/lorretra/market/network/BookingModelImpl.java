/*
 * Asks the XYSDK for the booking list, passing the app context, the game params, the fixed
 * arguments 0 and 40 and the app version code as a string; BookingCallback delivers the result.
 */
package com.lorretra.market.network;

import com.lorretra.market.MarketAppliction;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.xysdk.XYSDK;

public class BookingModelImpl implements BookGameLoader {

    @Override
    public void loadBookGames(ViewContracts.BookGameView view) {
        XYSDK.getBookingList(MarketAppliction.getAppContext(), MarketAppliction.getGameParams(), 0, 40,
                new BookingCallback(this, view), String.valueOf(PackageUtils.getAppVersionCode()));
    }
}
