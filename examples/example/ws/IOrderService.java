package example.ws;

import java.util.List;
import java.util.Map;

/** The example service interface; this file is also the source its parameter names are read from. */
public interface IOrderService {

    Order getOrder(String orderId, int version) throws OrderException;

    List<Order> findOrders(Map<String, Integer> criteria, List<String> tags) throws OrderException;

    void cancel(String orderId, String reason) throws OrderException;

    int[][] matrix(String[][] cells, String[][] more);
}
