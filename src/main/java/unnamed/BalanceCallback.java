package unnamed;

import com.nd.dianjin.DianJinPlatform;

/**
 * Receives the balance from the points service. The activity keeps ten times the shown value,
 * and PointsHandler shows the message and the points.
 */
public class BalanceCallback implements DianJinPlatform.Listener {
    final AdManager manager;

    public BalanceCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(float balance) {
        manager.activity.points = Math.round(balance * 10);
        manager.activity.message = "积分已刷新";
        manager.activity.handler.sendEmptyMessage(0);
    }

    @Override
    public void onFailure(String reason) {
        manager.activity.message = "获取积分失败";
        manager.activity.handler.sendEmptyMessage(0);
    }
}
