/*
 * Picks the spider that has done the fewest rounds of its own rate, then adds one to that spider's
 * count. A round is count/rate. Ties go to the lower fraction of the current round, then to the
 * smaller rate. Any remaining tie keeps the earlier spider in the list.
 */
package app.crawler;

import java.util.List;

/**
 * <p>Spider 负载均衡，分性能进行权级计算策略</p>
 */
public class SpiderLoadBalancer2 implements SpiderSelector{

    private SpiderCountCache countCache;
    public SpiderLoadBalancer2(SpiderCountCache loadBalanceCountCacheService){
        countCache = loadBalanceCountCacheService;
    }
    
    public SpiderNode select(List<SpiderNode> spiders){
        // The list must not be empty, and every rate must be nonzero, or the modulo throws
        // ArithmeticException.
        SpiderNode loadBalanceSpiderBo = spiders.get(0);
        long count = countCache.getCount(loadBalanceSpiderBo.getId());
        int rate = loadBalanceSpiderBo.getRate();
        double per = (double)(count%rate)/rate;
        int period = (int)(count/rate);

        int len = spiders.size();
        for(int i=1;i<len;i++){
            long count2 = countCache.getCount(spiders.get(i).getId());
            int rate2 = spiders.get(i).getRate();
            double per2 = (double)(count2%rate2)/rate2;
            int period2 = (int)(count2/rate2);
            // Example: A has count 7 and rate 3, so period 2 and per 0.33. B has count 5 and rate
            // 4, so period 1 and per 0.25. B wins on period, and its count becomes 6.
            if(period > period2){
                loadBalanceSpiderBo = spiders.get(i);
                per = per2;
                period = period2;
                rate = rate2;
                count = count2;
            }else if(period == period2){
                if(per > per2){
                    loadBalanceSpiderBo = spiders.get(i);
                    per = per2;
                    period = period2;
                    rate = rate2;
                    count = count2;
                }else if(per == per2){
                    if(rate > rate2){
                        loadBalanceSpiderBo = spiders.get(i);
                        per = per2;
                        period = period2;
                        rate = rate2;
                        count = count2;
                    }
                }
            }
        }

        // 为负载均衡计数
        countCache.setCount(loadBalanceSpiderBo.getId(), count+1);
        return loadBalanceSpiderBo;
    }
    
}
