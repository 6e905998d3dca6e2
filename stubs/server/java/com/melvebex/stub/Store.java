// Stand-in for the shop's HTTP API, which can't be had: the in-memory state of the stub server,
// seeded from shop-data.json on the test class path. All access goes through ShopServer, which
// holds the store's lock for the whole request.
package com.melvebex.stub;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Store {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	public static class Rules {
		public double postage_free_from, postage, recharge_rate;
		public int hongbao_percent, sign_points, order_points_per_yuan, order_hongbao_percent, integral_rate, auth_code_minutes, review_page_size;
	}

	public static class Category {
		public String category_id, parent_id, name, image;
	}

	public static class Product {
		public String product_id, category_id, name, location, date_added, description;
		public double price, market_price;
		public int quantity, sales;
		public List<String> images = new ArrayList<>(), unts;
		public List<Map<String, String>> attributes = new ArrayList<>(), special = new ArrayList<>();
	}

	public static class Review {
		public String review_id, product_id, customer_name, img, rating, text, date_added;
	}

	public static class Banner {
		public String banner_id, unt_id, name, image, product_id, content;
	}

	public static class Notice {
		public String announcement_id, unt_id, title, description, time, announcement_img;
	}

	public static class Home {
		public String unt_id;
		public List<String> index_category, recommend, best_select;
	}

	public static class Flash {
		public String product_id;
		public int day;
	}

	public static class Group {
		public String product_id, end_time;
		public int kt_num, current_num, end_days;
		public List<String> members = new ArrayList<>();
	}

	public static class Tier {
		public String bui_id, price, ruturnway, ruturntype;
		public int countpeople_number;
	}

	public static class Job {
		public String bue_id, title, content;
		public List<String> applicants = new ArrayList<>();
	}

	public static class Project {
		public String bus_id, bus_type, bus_title, bus_content, bus_img, bus_time, status;
		public List<Tier> tiers = new ArrayList<>();
		public List<Job> jobs = new ArrayList<>();
	}

	/** A crowd-funding support or a part-time application made through ADD_TO_ORDER. */
	public static class FundOrder {
		public long id;
		public String customer_id, bus_id, bui_id, bue_id, date_added;
		public double price;
		public boolean paid;
		public int payment_type;
	}

	public static class Address {
		public String address_id, name, telephone, address_1, postcode;
	}

	/** One movement of the wallet, the points or the red packets; the balance is their sum. */
	public static class Move {
		public String description, date_added;
		public double amount;
	}

	public static class Customer {
		public String customer_id, telephone, password, paypass, customer_name, sex, city, university, level, code, img, signed_on, invited_by;
		public List<Address> addresses = new ArrayList<>();
		public LinkedHashMap<String, Integer> cart = new LinkedHashMap<>();
		public List<String> collects = new ArrayList<>();
		public List<Move> bills = new ArrayList<>(), points = new ArrayList<>(), hongbao = new ArrayList<>();
		transient LinkedList<String> tokens = new LinkedList<>();

		public double account() {
			return sum(bills);
		}

		public int totalPoints() {
			return (int) Math.round(sum(points));
		}

		public double totalHongbao() {
			return sum(hongbao);
		}
	}

	public static class Line {
		public String product_id, name, image;
		public double price;
		public int quantity, status;
	}

	public static class Order {
		public String order_id, order_no, customer_id, address_id, status, date_added, shipping_name, shipping_telephone, shipping_address_1, comment;
		public int pay_method;
		public double postage, hongbao, total;
		public List<Line> lines = new ArrayList<>();
	}

	public Rules rules;
	public Map<String, String> version, pages;
	public Map<String, Integer> hot_search;
	public List<Map<String, String>> cities, universities;
	public List<Category> categories;
	public List<Review> reviews;
	public List<Banner> banners;
	public List<Notice> notices;
	public List<Home> home;
	public List<Flash> flash_sale;
	public List<Group> group_buy;
	public List<Project> projects;
	public List<Order> orders;
	public List<FundOrder> fund_orders = new ArrayList<>();
	public List<String[]> feedbacks = new ArrayList<>();
	public transient Map<String, Product> products = new LinkedHashMap<>();
	public transient Map<String, Customer> customers = new LinkedHashMap<>();
	transient Map<String, byte[]> uploads = new HashMap<>();
	/** "phone/type" -> {code, expiry millis} */
	transient Map<String, String[]> authCodes = new HashMap<>();
	transient String base;
	private transient long seq = 1000;
	@SerializedName("products")
	private List<Product> productList = new ArrayList<>();
	@SerializedName("customers")
	private List<Customer> customerList = new ArrayList<>();

	public static Store load(String base) {
		Store s = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("/shop-data.json"), StandardCharsets.UTF_8), Store.class);
		s.base = base;
		for (Product p : s.productList) {
			s.products.put(p.product_id, p);
		}
		for (Customer c : s.customerList) {
			s.customers.put(c.customer_id, c);
		}
		for (Review r : s.reviews) {
			r.review_id = s.nextId();
		}
		LocalDateTime now = LocalDateTime.now();
		for (Group g : s.group_buy) {
			g.end_time = now.toLocalDate().plusDays(g.end_days).atTime(22, 0).format(TIME);
		}
		for (Order o : s.orders) {
			o.order_id = s.nextId();
			s.fillOrder(o, s.customers.get(o.customer_id), s.address(s.customers.get(o.customer_id), o.address_id), o.date_added);
		}
		return s;
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	String now() {
		return LocalDateTime.now().format(TIME);
	}

	String today() {
		return LocalDateTime.now().format(DAY);
	}

	/** Full URL of an image name from the data file, or of an uploaded file. */
	String img(String name) {
		if (name == null || name.isEmpty() || name.startsWith("http")) {
			return name == null ? "" : name;
		}
		return base + (name.startsWith("/") ? name.substring(1) : "img/" + name);
	}

	String firstImage(Product p) {
		return p.images.isEmpty() ? "" : img(p.images.get(0));
	}

	static double money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	static String text(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static double sum(List<Move> moves) {
		double s = 0;
		for (Move m : moves) {
			s += m.amount;
		}
		return money(s);
	}

	void move(List<Move> moves, String description, double amount) {
		Move m = new Move();
		m.description = description;
		m.amount = money(amount);
		m.date_added = now();
		moves.add(m);
	}

	boolean availableAt(Product p, String untId) {
		return p.unts == null || p.unts.contains(untId);
	}

	Address address(Customer c, String addressId) {
		for (Address a : c.addresses) {
			if (a.address_id.equals(addressId)) {
				return a;
			}
		}
		return null;
	}

	/** The category and every category below it. */
	List<String> subtree(String categoryId) {
		List<String> ids = new ArrayList<>();
		ids.add(categoryId);
		for (int i = 0; i < ids.size(); i++) {
			for (Category c : categories) {
				if (c.parent_id.equals(ids.get(i))) {
					ids.add(c.category_id);
				}
			}
		}
		return ids;
	}

	Category category(String id) {
		for (Category c : categories) {
			if (c.category_id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	List<Category> children(String parentId) {
		List<Category> list = new ArrayList<>();
		for (Category c : categories) {
			if (c.parent_id.equals(parentId)) {
				list.add(c);
			}
		}
		return list;
	}

	List<Review> reviewsOf(String productId) {
		List<Review> list = new ArrayList<>();
		for (int i = reviews.size() - 1; i >= 0; i--) {
			if (reviews.get(i).product_id.equals(productId)) {
				list.add(reviews.get(i));
			}
		}
		return list;
	}

	Group group(String productId) {
		for (Group g : group_buy) {
			if (g.product_id.equals(productId)) {
				return g;
			}
		}
		return null;
	}

	Order order(String orderId) {
		for (Order o : orders) {
			if (o.order_id.equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	/** Freezes the lines at the products' prices and works out postage and total. */
	void fillOrder(Order o, Customer c, Address a, String date) {
		o.customer_id = c.customer_id;
		o.date_added = date;
		o.order_no = date.replaceAll("\\D", "") + o.order_id;
		o.shipping_name = a.name;
		o.shipping_telephone = a.telephone;
		o.shipping_address_1 = a.address_1;
		double goods = 0;
		for (Line l : o.lines) {
			Product p = products.get(l.product_id);
			l.name = p.name;
			l.image = firstImage(p);
			l.price = p.price;
			goods += p.price * l.quantity;
		}
		goods = money(goods);
		o.postage = postage(goods);
		o.total = money(goods + o.postage - o.hongbao);
	}

	/** The rule the order screen shows: free from the threshold on, else the fixed fee. */
	double postage(double goods) {
		return goods >= rules.postage_free_from ? 0 : rules.postage;
	}

	/** The part of the red packet balance usable on goods of this value. */
	double hongbaoAllowed(Customer c, double goods) {
		double cap = Math.floor(goods * rules.hongbao_percent) / 100;
		return money(Math.max(0, Math.min(c.totalHongbao(), cap)));
	}

	int count(Customer c, String status) {
		int n = 0;
		for (Order o : orders) {
			if (o.customer_id.equals(c.customer_id) && (status == null || status.equals(o.status))) {
				n++;
			}
		}
		return n;
	}

	/** The UserInfo of the login reply, counters computed from the store. */
	Map<String, Object> userInfo(Customer c, String token) {
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("customer_id", c.customer_id);
		u.put("token", token);
		u.put("telephone", c.telephone);
		u.put("customer_name", c.customer_name == null ? "" : c.customer_name);
		u.put("img", img(c.img));
		u.put("sex", c.sex);
		u.put("city", c.city);
		u.put("university", c.university);
		u.put("level", c.level);
		u.put("code", c.code);
		u.put("issign", today().equals(c.signed_on) ? 1 : 0);
		u.put("ispaypass", c.paypass == null ? 0 : 1);
		u.put("daifu", count(c, Orders.UNPAID));
		u.put("daishou", count(c, Orders.TO_RECEIVE));
		u.put("daiping", count(c, Orders.TO_EVALUATE));
		u.put("all", count(c, null));
		int cart = 0;
		for (int n : c.cart.values()) {
			cart += n;
		}
		u.put("totalcart", cart);
		u.put("totalwish", c.collects.size());
		u.put("totalpoints", c.totalPoints());
		u.put("totalhongbao", c.totalHongbao());
		u.put("totalaccount", c.account());
		return u;
	}

	/** Order status texts, as the order screens match them. */
	static final class Orders {
		static final String UNPAID = "待付款", TO_RECEIVE = "待收货", TO_EVALUATE = "待评价", EVALUATED = "已评价", CLOSED = "已关闭";
	}
}
