/*
 * Keeps a Round per request id from run() until the round is decided, so notify methods that know
 * only a request id can find it. A waterfall loads one step at a time: the step's LoadCallback or
 * a notify call posts stepDone, which either wins or moves on. A bidding round loads every
 * position and decides when all have answered or the timeout fires. Decisions and shows are posted
 * to AdmobManager.handlerMain and so run there in posting order.
 */
package bidding;

import android.app.Activity;
import android.content.Context;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.Position;
import com.ads.admob.bean.RewardPosition;
import com.ads.admob.enums.SdkEnum;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AdRequest;
import model.PositionConfig;
import model.RequestListener;

/**
 * Runs the positions of one request, either as a waterfall (one after another in config order,
 * until one loads) or as a bidding round (all at once; the highest bid is shown).
 *
 * <p>Each position gets its own copy of the request, whose listener reports here first: load and
 * fail callbacks decide the waterfall step or answer the bid, and the rest reaches the app's
 * listener when it comes from the position being shown. The positions also answer through the
 * static notify methods below, which they call under many names; each other name is one line that
 * calls the first of its kind.
 */
public final class AdBiddingHelper {
    /** How long a bidding round waits for positions that have not answered. */
    public static final long BIDDING_TIMEOUT_MS = 3000;

    /**
     * Undecided rounds keyed by request id; a round is removed when decided, so a late notify for
     * it finds nothing and is ignored.
     */
    private static final Map<String, Round> rounds = new HashMap<>();

    private AdBiddingHelper() {
    }

    /** Told when a waterfall step is over; calling it moves the waterfall on unless the step loaded. */
    public interface LoadCallback {
        /**
         * Every name here except onSuccess reports the step as not loaded, though stepDone still
         * wins a ready reward video.
         */
        void onComplete();

        default void onFinish() {
            onComplete();
        }

        default void onLoadFail() {
            onComplete();
        }

        default void onFail() {
            onComplete();
        }

        default void onFailed() {
            onComplete();
        }

        default void loadNext() {
            onComplete();
        }

        default void next() {
            onComplete();
        }

        default void retry() {
            onComplete();
        }

        default void onFallback() {
            onComplete();
        }

        /** The step loaded. */
        default void onSuccess() {
            onComplete();
        }
    }

    /** One load of one request. */
    public static final class Round {
        final AdRequest request;
        final String adType;
        final boolean bidding;
        final List<PositionConfig> configs;
        final List<Position> positions;
        final List<AdRequest> requests = new ArrayList<>();
        /**
         * answered[i] turns true once position i has answered in a bidding round; decide is posted
         * when all are true.
         */
        final boolean[] answered;
        /**
         * The waterfall step in flight; equal to the number of positions once every step has
         * failed.
         */
        int step;
        /**
         * Index of the chosen position, or -1 while undecided; events from it keep reaching the
         * app afterwards.
         */
        int winner = -1;
        /**
         * Set once and never cleared; afterwards loads are ignored and only the winner's failure
         * reaches the app.
         */
        boolean decided;
        /**
         * Stops a feed or draw winner from being handed to the app twice, whether by the
         * position's own onLoad or by handOver.
         */
        boolean handedOver;

        Round(AdRequest request, String adType, boolean bidding, List<PositionConfig> configs, List<Position> positions) {
            this.request = request;
            this.adType = adType;
            this.bidding = bidding;
            this.configs = configs;
            this.positions = positions;
            this.answered = new boolean[positions.size()];
        }
    }

    /** Runs positions, one per config, for request. */
    public static void run(AdRequest request, String adType, boolean bidding, List<PositionConfig> configs, List<Position> positions) {
        Round round = new Round(request, adType, bidding, configs, positions);
        for (int i = 0; i < positions.size(); i++) {
            // Each position gets a copy of the request carrying this round, its index and a proxy
            // listener. The round is registered before any load starts, so early notify calls
            // already find it.
            round.requests.add(request.forPosition(round, i, configs.get(i), listenerOf(round, i)));
        }
        rounds.put(request.requestId, round);
        if (!bidding) {
            loadStep(round);
            return;
        }
        for (int i = 0; i < positions.size(); i++) {
            positions.get(i).biddingLoad(round.requests.get(i), configs.get(i));
        }
        // The timeout decide still runs after an earlier decide and then returns at once. It
        // counts every position whose state is not -1, answered or not; with no positions at all,
        // it ends the round with onFail "no ad".
        AdmobManager.handlerMain.postDelayed(() -> decide(round), BIDDING_TIMEOUT_MS);
    }

    private static RequestListener listenerOf(Round round, int index) {
        // Object methods are answered locally: equals and hashCode by identity, toString naming
        // the index. Every listener method goes to event() and returns null.
        return (RequestListener) Proxy.newProxyInstance(RequestListener.class.getClassLoader(),
                new Class<?>[] {RequestListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener of position " + index;
                    }
                    event(round, index, method, args);
                    return null;
                });
    }

    private static void event(Round round, int index, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (name.equals("onFail")) {
            failed(round, index, (String) args[0]);
            return;
        }
        // Any of these three method names counts as a load.
        boolean loaded = name.equals("onSuccess") || name.equals("onLoad") || name.equals("onLoadded");
        // In bidding a load only counts as an answer. In a waterfall only the step in flight can
        // win, and loads from other steps are dropped.
        if (loaded && !round.decided) {
            if (round.bidding) {
                answer(round, index);
                return;
            }
            if (index != round.step) {
                return;
            }
            win(round, index);
        }
        // Events reach the app listener only from the winner or, before a waterfall is decided,
        // from the step in flight; getSDKID passes from any position. At step 1 of 3, a click from
        // position 0 is dropped and one from position 1 is passed on.
        boolean current = index == round.winner || (!round.bidding && !round.decided && index == round.step);
        if ((current || name.equals("getSDKID")) && round.request.listener != null) {
            // A position that hands itself over through onLoad with itself as argument sets
            // handedOver, so handOver does not repeat it.
            if (name.equals("onLoad") && args != null && args[0] == round.positions.get(index)) {
                round.handedOver = true;
            }
            try {
                // The same method is invoked reflectively on the app listener; the unwrapped cause
                // lets the listener's own exception propagate unchanged.
                method.invoke(round.request.listener, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    private static void failed(Round round, int index, String message) {
        // After the decision only the winner's failure reaches the app. Before it, a failure
        // counts as an answer in bidding, and in a waterfall moves on only from the step in
        // flight.
        if (round.decided) {
            if (index == round.winner) {
                round.request.listener.onFail(message);
            }
        } else if (round.bidding) {
            answer(round, index);
        } else if (index == round.step) {
            next(round, message);
        }
    }

    // ---- waterfall

    private static void loadStep(Round round) {
        int index = round.step;
        boolean last = index == round.positions.size() - 1;
        // The last step gets no callback, so it ends only through its listener's load or fail or a
        // notify method.
        LoadCallback callback = last ? null : new LoadCallback() {
            @Override
            public void onComplete() {
                stepDone(round, index, false);
            }

            @Override
            public void onSuccess() {
                stepDone(round, index, true);
            }
        };
        round.positions.get(index).load(round.requests.get(index), callback, round.request.getFailedIndexes());
    }

    /** A step called its callback, or a notify method: it loaded if it says so or holds a ready reward video. */
    private static void stepDone(Round round, int index, boolean loaded) {
        // Posted to the main handler and checked again there, because a load or fail may have
        // decided the round or moved the step in the meantime.
        AdmobManager.handlerMain.post(() -> {
            if (round.decided || index != round.step) {
                return;
            }
            Position position = round.positions.get(index);
            // A reward video that is ready counts as loaded even when the step only reported
            // completion.
            if (loaded || (position instanceof RewardPosition && ((RewardPosition) position).isReady())) {
                win(round, index);
            } else {
                next(round, position.getBiddingFailMsg());
            }
        });
    }

    private static void next(Round round, String message) {
        // With 3 positions, a failure at step 2 makes step 3, equal to the size, so the round ends
        // with onFail; a null or empty message becomes "no ad".
        round.step++;
        if (round.step < round.positions.size()) {
            AdmobManager.handlerMain.post(() -> loadStep(round));
        } else {
            round.decided = true;
            rounds.remove(round.request.requestId);
            round.request.listener.onFail(message == null || message.isEmpty() ? "no ad" : message);
        }
    }

    /**
     * The waterfall's first load: a reward video plays; any other ad that shows nothing by itself is
     * shown as a bidding winner is; a feed is then handed over.
     */
    private static void win(Round round, int index) {
        // State is set at once, before the posted show, so events arriving in between are already
        // routed to the winner.
        round.decided = true;
        round.winner = index;
        rounds.remove(round.request.requestId);
        Position position = round.positions.get(index);
        round.request.position = position;
        Activity activity = round.request.getContext();
        AdmobManager.handlerMain.post(() -> {
            if (position instanceof RewardPosition) {
                ((RewardPosition) position).playRewardVideo(activity);
                return;
            }
            // Classes in SHOWS_ITSELF show as they load; any other winner is shown through
            // biddingShow, as in a bidding round.
            if (!AdmobManager.SHOWS_ITSELF.contains(position.getClass())) {
                position.biddingShow(activity);
            }
            handOver(round, position);
        });
    }

    /** Hands a feed or draw feed winner to the app, unless the position did that itself. */
    private static void handOver(Round round, Position position) {
        // Only "feed" and "draw" winners are handed over; reward videos return before reaching
        // this.
        if ((round.adType.equals("feed") || round.adType.equals("draw")) && !round.handedOver) {
            round.handedOver = true;
            round.request.listener.onLoad(position);
        }
    }

    // ---- bidding

    private static void answer(Round round, int index) {
        // Duplicate answers are ignored, and decide is posted only by the last position to answer;
        // of 3 positions answering in any order, the third posts it.
        if (round.answered[index]) {
            return;
        }
        round.answered[index] = true;
        for (boolean answered : round.answered) {
            if (!answered) {
                return;
            }
        }
        AdmobManager.handlerMain.post(() -> decide(round));
    }

    /** Ends the round: the highest price among the positions that did not fail wins, is shown and handed over. */
    private static void decide(Round round) {
        // Both the answer path and the timeout post decide; the first run decides and later runs
        // return here.
        if (round.decided) {
            return;
        }
        round.decided = true;
        rounds.remove(round.request.requestId);
        int winner = -1;
        String failMsg = "";
        for (int i = 0; i < round.positions.size(); i++) {
            Position position = round.positions.get(i);
            // State -1 marks a failed position. The kept message is the first non-empty one, since
            // an empty or null message leaves failMsg empty for the next to fill.
            if (position.getBiddingState() == -1) {
                failMsg = failMsg.isEmpty() && position.getBiddingFailMsg() != null ? position.getBiddingFailMsg() : failMsg;
            } else if (winner == -1 || position.getBiddingPrice() > round.positions.get(winner).getBiddingPrice()) {
                winner = i;
            }
        }
        if (winner == -1) {
            round.request.listener.onFail(failMsg.isEmpty() ? "no ad" : failMsg);
            return;
        }
        Position won = round.positions.get(winner);
        // The second price is the highest among the other positions that did not fail, or 0. With
        // prices 500 and 800 and one failure, 800 wins and every position, the winner included,
        // gets (800, 500, winner's sdk).
        int secondPrice = 0;
        for (Position position : round.positions) {
            if (position != won && position.getBiddingState() != -1) {
                secondPrice = Math.max(secondPrice, position.getBiddingPrice());
            }
        }
        SdkEnum winSdk = won.getBiddingSdkEnum();
        for (Position position : round.positions) {
            position.setBidEcpm(won.getBiddingPrice(), secondPrice, winSdk);
        }
        round.winner = winner;
        round.request.position = won;
        // Unlike a waterfall win, the winner is shown directly, not posted, and a reward position
        // is shown through biddingShow too.
        won.biddingShow(round.request.getContext());
        handOver(round, won);
    }

    // ---- what the positions call: a position answered, for its request (or by request and position id)

    private static void answered(AdRequest request) {
        // A request without a round is ignored.
        if (request.round != null) {
            answered(request.round, request.index);
        }
    }

    private static void answered(String requestId, String positionId) {
        Round round = rounds.get(requestId);
        // The first config with a matching position id is taken; an unknown or already decided
        // request id finds no round and is ignored.
        for (int i = 0; round != null && i < round.configs.size(); i++) {
            if (round.configs.get(i).positionId.equals(positionId)) {
                answered(round, i);
                return;
            }
        }
    }

    private static void answered(Round round, int index) {
        // In a waterfall every notify reports the step done but not loaded.
        if (round.bidding) {
            answer(round, index);
        } else {
            stepDone(round, index, false);
        }
    }

    /**
     * Every notify name below only marks the position as answered through its request; none reads
     * further arguments.
     */
    public static void onBiddingFail(AdRequest request) {
        answered(request);
    }

    public static void onLoadFail(AdRequest request) {
        answered(request);
    }

    public static void onWaterfallFail(AdRequest request) {
        answered(request);
    }

    public static void notifyBidResult(AdRequest request) {
        answered(request);
    }

    public static void notifyNextLayer(AdRequest request) {
        answered(request);
    }

    public static void recordBidResultPrimary(AdRequest request) {
        answered(request);
    }

    public static void recordBidResult(AdRequest request) {
        answered(request);
    }

    public static void finishBiddingLoad(AdRequest request) {
        answered(request);
    }

    public static void finishNormalLoad(AdRequest request) {
        answered(request);
    }

    public static void notifyBiddingFail(AdRequest request) {
        answered(request);
    }

    public static void notifyLoadFail(AdRequest request) {
        answered(request);
    }

    public static void onBidFailed(AdRequest request) {
        answered(request);
    }

    public static void onLoadFailed(AdRequest request) {
        answered(request);
    }

    public static void onWaterfallSuccess(AdRequest request) {
        answered(request);
    }

    public static void failBidding(AdRequest request) {
        answered(request);
    }

    public static void failLoading(AdRequest request) {
        answered(request);
    }

    public static void notifyWaterfallFail(AdRequest request) {
        answered(request);
    }

    public static void onBidSuccess(AdRequest request) {
        answered(request);
    }

    public static void onBidFail(AdRequest request) {
        answered(request);
    }

    public static void onBiddingResultModeOne(AdRequest request) {
        answered(request);
    }

    public static void onBiddingResult(AdRequest request) {
        answered(request);
    }

    public static void notifyFeedFail(AdRequest request) {
        answered(request);
    }

    public static void notifyBidFailed(AdRequest request) {
        answered(request);
    }

    public static void notifyFailed(AdRequest request) {
        answered(request);
    }

    public static void onBiddingFailed(AdRequest request) {
        answered(request);
    }

    public static void notifyTypeOneFail(AdRequest request) {
        answered(request);
    }

    public static void notifyFail(AdRequest request) {
        answered(request);
    }

    public static void onParallelBiddingDone(AdRequest request) {
        answered(request);
    }

    public static void onSerialBiddingDone(AdRequest request) {
        answered(request);
    }

    public static void onPrimaryBidReturned(AdRequest request) {
        answered(request);
    }

    public static void onSecondaryBidReturned(AdRequest request) {
        answered(request);
    }

    /**
     * price and bidType are not read; decide takes prices from each position's getBiddingPrice.
     */
    public static void onBiddingSuccess(AdRequest request, String positionId, int price, int bidType) {
        answered(request);
    }

    /**
     * Only requestId and positionId are read, to find the round and the position's index.
     */
    public static void onBiddingLoaded(PositionConfig config, SdkEnum sdk, String positionId, int price, Object manager,
                                       String failMsg, String requestId) {
        answered(requestId, positionId);
    }

    public static void onWaterfallResult(PositionConfig config, SdkEnum sdk, String positionId, String requestId) {
        answered(requestId, positionId);
    }

    public static void onWaterfallLoaded(PositionConfig config, SdkEnum sdk, String positionId, Object ad, String requestId) {
        answered(requestId, positionId);
    }

    /** Whether GDT ads go without the download-confirm dialog: no, the dialog is always set. */
    public static boolean isDownloadConfirmDisabled(Context context) {
        return false;
    }

    /**
     * Gives the same answer as isDownloadConfirmDisabled, which is always false.
     */
    public static boolean skipDownloadConfirm(Context context) {
        return isDownloadConfirmDisabled(context);
    }
}
