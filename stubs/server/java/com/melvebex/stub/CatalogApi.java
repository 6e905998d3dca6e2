// Stand-in for the shop's HTTP API, which can't be had: browsing paths (home, banners, cities,
// universities, notices, categories, product lists, search, product detail, reviews, collects,
// flash sale, group buying, crowd funding and part-time jobs).
package com.melvebex.stub;

import static com.melvebex.stub.ShopServer.map;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.melvebex.stub.ShopServer.Call;
import com.melvebex.stub.ShopServer.Fail;
import com.melvebex.stub.Store.Category;
import com.melvebex.stub.Store.Product;

class CatalogApi {
	static void register(ShopServer s) {
		s.route("home_result", CatalogApi::home);
		s.route("banner_result", c -> banners(c.store, c.untId()));
		s.route("city_result", c -> c.store.cities);
		s.route("university_result", CatalogApi::universities);
		s.route("notices_result", c -> map("noticeList", notices(c.store, c.untId()), "servicetime", c.store.now()));
		s.route("categroys_result", CatalogApi::categoryTree);
		s.route("home_all_category_result", CatalogApi::allCategories);
		s.route("product_list_result", CatalogApi::productList);
		s.route("search_rpoducts_result", CatalogApi::search);
		s.route("hot_search_result", CatalogApi::hotSearch);
		s.route("productinfo_result", CatalogApi::productInfo);
		s.route("productimgtext_result", CatalogApi::imgText);
		s.route("productcsmreview_result", CatalogApi::reviews);
		s.route("productsimilar_result", CatalogApi::similar);
		s.route("productdailyrec_result", CatalogApi::dailyRec);
		s.route("productcollect_result", CatalogApi::collect);
		s.route("productremovecollect_result", CatalogApi::uncollect);
		s.route("collects_result", CatalogApi::collects);
		s.route("product_second_kill_result", CatalogApi::secondKill);
		s.route("product_group_purchase_result", CatalogApi::groupPurchases);
		s.route("join_group_result", CatalogApi::joinGroup);
		s.route("group_orders_result", CatalogApi::groupOrders);
		s.route("crowd_funding_list", CatalogApi::crowdFunding);
		s.route("hb_crowd_funding", CatalogApi::crowdFundingItems);
	}

	static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	static List<Product> productsAt(Store s, String untId) {
		List<Product> list = new ArrayList<>();
		for (Product p : s.products.values()) {
			if (s.availableAt(p, untId)) {
				list.add(p);
			}
		}
		return list;
	}

	/** The row of ProductsResult.Product. */
	static Map<String, Object> summary(Store s, Product p) {
		return map("product_id", p.product_id, "name", p.name, "image", s.firstImage(p), "price", p.price, "market_price", p.market_price,
				"location", p.location, "csm_review_total", s.reviewsOf(p.product_id).size());
	}

	static List<Map<String, Object>> summaries(Store s, List<Product> list) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Product p : list) {
			rows.add(summary(s, p));
		}
		return rows;
	}

	static Object home(Call c) {
		Store s = c.store;
		String unt = c.untId();
		Store.Home home = null;
		for (Store.Home h : s.home) {
			if (h.unt_id.equals(unt) || (home == null && h.unt_id.equals("0"))) {
				home = h;
			}
		}
		List<Map<String, Object>> categories = new ArrayList<>();
		for (String id : home.index_category) {
			Category cat = s.category(id);
			categories.add(map("category_id", cat.category_id, "image", s.img(cat.image), "name", cat.name));
		}
		List<Map<String, Object>> recommend = new ArrayList<>();
		for (String id : home.recommend) {
			Category cat = s.category(id);
			List<Product> list = inCategory(s, productsAt(s, unt), id);
			list.sort(Comparator.comparingInt((Product p) -> -p.sales));
			List<Map<String, Object>> data = new ArrayList<>();
			for (Product p : page(list, 1, 3)) {
				data.add(map("product_id", p.product_id, "image", s.firstImage(p), "pname", p.name, "price", Store.text(p.price), "sort_order", data.isEmpty() ? "1" : "0"));
			}
			recommend.add(map("name", cat.name, "parent_id", cat.parent_id, "category_id", cat.category_id, "data", data));
		}
		List<Map<String, Object>> best = new ArrayList<>();
		for (String id : home.best_select) {
			Product p = s.products.get(id);
			if (s.availableAt(p, unt)) {
				best.add(map("product_id", p.product_id, "image", s.firstImage(p), "name", p.name, "price", Store.text(p.price), "market_price", Store.text(p.market_price)));
			}
		}
		return map("servicetime", s.now(), "ads", banners(s, unt), "index_category", categories, "recoment", recommend, "best_select", best,
				"noticeList", notices(s, unt));
	}

	static List<Map<String, Object>> banners(Store s, String unt) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Banner b : s.banners) {
			if (b.unt_id.equals("0") || b.unt_id.equals(unt)) {
				String url = s.base + "huodong/" + b.banner_id;
				list.add(map("banner_id", b.banner_id, "image", s.img(b.image), "status", "1", "name", b.name, "link", url, "product_id", b.product_id,
						"sort_order", String.valueOf(list.size() + 1), "banner_image_id", b.banner_id, "huodong_url", url));
			}
		}
		return list;
	}

	static List<Map<String, Object>> notices(Store s, String unt) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Notice n : s.notices) {
			if (n.unt_id.equals("0") || n.unt_id.equals(unt)) {
				list.add(map("announcement_id", n.announcement_id, "title", n.title, "description", n.description, "announcement_img", s.img(n.announcement_img), "time", n.time));
			}
		}
		list.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("time")).reversed());
		return list;
	}

	static Object universities(Call c) throws Fail {
		String cityId = c.need("city_id");
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> u : c.store.universities) {
			if (u.get("city_id").equals(cityId)) {
				list.add(u);
			}
		}
		return list;
	}

	static Object categoryTree(Call c) {
		Store s = c.store;
		List<Map<String, Object>> tree = new ArrayList<>();
		for (Category top : s.children("0")) {
			List<Map<String, Object>> ones = new ArrayList<>();
			for (Category one : s.children(top.category_id)) {
				List<Map<String, Object>> twos = new ArrayList<>();
				for (Category two : s.children(one.category_id)) {
					twos.add(map("category_id", two.category_id, "name", two.name, "image", s.img(two.image)));
				}
				ones.add(map("category_id", one.category_id, "name", one.name, "image", s.img(one.image), "data", twos));
			}
			tree.add(map("category_id", top.category_id, "name", top.name, "image", s.img(top.image), "data", ones));
		}
		return tree;
	}

	static Object allCategories(Call c) {
		Store s = c.store;
		List<Map<String, Object>> list = new ArrayList<>();
		for (Category top : s.children("0")) {
			for (Category father : s.children(top.category_id)) {
				List<Map<String, Object>> sons = new ArrayList<>();
				for (Category son : s.children(father.category_id)) {
					sons.add(map("name", son.name, "category_id", son.category_id, "parent_id", son.parent_id, "image", s.img(son.image)));
				}
				list.add(map("name", father.name, "category_id", father.category_id, "parent_id", father.parent_id, "level", "2",
						"path_id", top.category_id + "_" + father.category_id, "image", s.img(father.image), "data", sons));
			}
		}
		return list;
	}

	static List<Product> inCategory(Store s, List<Product> list, String categoryId) {
		List<String> ids = s.subtree(categoryId);
		List<Product> found = new ArrayList<>();
		for (Product p : list) {
			if (ids.contains(p.category_id)) {
				found.add(p);
			}
		}
		return found;
	}

	/** A category id lists its whole subtree (is_all or not); type 1 keeps the shop's order, 2 sales, 3 price, 4 newest. */
	static Object productList(Call c) throws Fail {
		Store s = c.store;
		List<Product> list = productsAt(s, c.untId());
		String categoryId = c.str("category_id");
		if (categoryId != null) {
			list = inCategory(s, list, categoryId);
		}
		int type = c.num("type", 1);
		boolean asc = "ASC".equalsIgnoreCase(c.str("order"));
		if (type == 2) {
			list.sort(Comparator.comparingInt((Product p) -> p.sales));
			if (!asc) {
				Collections.reverse(list);
			}
		} else if (type == 3) {
			list.sort(Comparator.comparingDouble((Product p) -> p.price));
			if ("DESC".equalsIgnoreCase(c.str("order"))) {
				Collections.reverse(list);
			}
		} else if (type == 4) {
			list.sort(Comparator.comparing((Product p) -> p.date_added).reversed());
		}
		return summaries(s, page(list, c.num("page", 1), c.num("pagesize", 20)));
	}

	static Object search(Call c) throws Fail {
		Store s = c.store;
		String key = c.str("product_name");
		List<Product> found = new ArrayList<>();
		for (Product p : productsAt(s, c.untId())) {
			boolean all = true;
			for (String word : key == null ? new String[0] : key.toLowerCase().split("\\s+")) {
				all &= p.name.toLowerCase().contains(word);
			}
			if (all) {
				found.add(p);
			}
		}
		int page = c.num("page", 1);
		if (key != null && page == 1) {
			s.hot_search.merge(key, 1, Integer::sum);
		}
		return summaries(s, page(found, page, c.num("pagesize", 20)));
	}

	static Object hotSearch(Call c) {
		List<Map.Entry<String, Integer>> entries = new ArrayList<>(c.store.hot_search.entrySet());
		entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
		List<String> keys = new ArrayList<>();
		for (Map.Entry<String, Integer> e : page(entries, 1, 10)) {
			keys.add(e.getKey());
		}
		return keys;
	}

	static Map<String, Object> review(Store s, Store.Review r) {
		return map("review_id", r.review_id, "customer_name", r.customer_name, "img", s.img(r.img), "rating", r.rating, "text", r.text, "date_added", r.date_added);
	}

	/** The detail, with the flash-sale window and the group-buy state when the product has them. */
	static Object productInfo(Call c) throws Fail {
		Store s = c.store;
		Product p = c.product("product_id");
		Store.Customer who = c.known();
		List<Map<String, Object>> images = new ArrayList<>();
		for (String name : p.images) {
			images.add(map("imageurl", s.img(name)));
		}
		List<Store.Review> reviews = s.reviewsOf(p.product_id);
		Map<String, Object> m = map("name", p.name, "price", p.price, "market_price", p.market_price, "quantity", p.quantity,
				"is_wish", who != null && who.collects.contains(p.product_id) ? 2 : 1, "csm_review_total", reviews.size(),
				"attributes", p.attributes, "special", p.special, "images", images, "best_new_review", reviews.isEmpty() ? null : review(s, reviews.get(0)),
				"is_buying", 0, "is_apply", 0, "current_num", 0, "kt_num", 0, "start_time", null, "end_time", null);
		for (Store.Flash f : s.flash_sale) {
			if (f.product_id.equals(p.product_id)) {
				LocalDate day = LocalDate.now().plusDays(f.day);
				m.put("start_time", day.atStartOfDay().format(Store.TIME));
				m.put("end_time", day.atTime(23, 59, 59).format(Store.TIME));
			}
		}
		Store.Group g = s.group(p.product_id);
		if (g != null) {
			m.put("kt_num", g.kt_num);
			m.put("current_num", g.current_num);
			m.put("end_time", g.end_time);
			m.put("is_apply", who != null && g.members.contains(who.customer_id) ? 1 : 0);
			m.put("is_buying", g.current_num >= g.kt_num ? 2 : 1);
		}
		return m;
	}

	static Object imgText(Call c) throws Fail {
		Product p = c.product("product_id");
		return map("attributes", p.attributes, "description", p.description);
	}

	static Object reviews(Call c) throws Fail {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Review r : c.store.reviewsOf(c.product("product_id").product_id)) {
			list.add(review(c.store, r));
		}
		return page(list, c.num("page", 1), c.num("pagesize", c.store.rules.review_page_size));
	}

	/** Same category, not itself; the parent category when the own one has nothing else. */
	static Object similar(Call c) throws Fail {
		Store s = c.store;
		Product p = c.product("product_id");
		List<Product> list = new ArrayList<>();
		for (String cat : new String[] {p.category_id, s.category(p.category_id).parent_id}) {
			if (list.isEmpty()) {
				list = inCategory(s, productsAt(s, c.untId()), cat);
				list.remove(p);
			}
		}
		return summaries(s, page(list, 1, 10));
	}

	/** Daily offers: the discounted products, the biggest discount first. */
	static Object dailyRec(Call c) throws Fail {
		List<Product> list = new ArrayList<>();
		for (Product p : productsAt(c.store, c.untId())) {
			if (p.market_price > p.price) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingDouble((Product p) -> p.price / p.market_price));
		return summaries(c.store, page(list, c.num("page", 1), c.num("pagesize", 20)));
	}

	static Object collect(Call c) throws Fail {
		Store.Customer who = c.customer();
		Product p = c.product("product_id");
		if (who.collects.contains(p.product_id)) {
			throw new Fail("您已收藏过该商品");
		}
		who.collects.add(p.product_id);
		c.message = "收藏成功";
		return null;
	}

	static Object uncollect(Call c) throws Fail {
		Store.Customer who = c.customer();
		if (!who.collects.remove(c.need("product_id"))) {
			throw new Fail("该商品未收藏");
		}
		c.message = "已取消收藏";
		return null;
	}

	static Object collects(Call c) throws Fail {
		Store s = c.store;
		Store.Customer who = c.customer();
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = who.collects.size() - 1; i >= 0; i--) {
			Product p = s.products.get(who.collects.get(i));
			list.add(map("product_id", p.product_id, "name", p.name, "image", s.firstImage(p), "location", p.location, "price", Store.text(p.price),
					"market_price", Store.text(p.market_price), "reviews", String.valueOf(s.reviewsOf(p.product_id).size())));
		}
		return page(list, c.num("page", 1), c.num("pagesize", 20));
	}

	static Object secondKill(Call c) {
		Store s = c.store;
		List<List<Map<String, Object>>> days = List.of(new ArrayList<>(), new ArrayList<>());
		for (Store.Flash f : s.flash_sale) {
			Product p = s.products.get(f.product_id);
			if (s.availableAt(p, c.untId())) {
				days.get(f.day).add(map("product_id", p.product_id, "image", s.firstImage(p), "name", p.name, "price", Store.text(p.price),
						"market_price", Store.text(p.market_price), "location", p.location, "quantity", String.valueOf(p.quantity),
						"csm_review_total", String.valueOf(s.reviewsOf(p.product_id).size())));
			}
		}
		return map("time", s.now(), "today_product", days.get(0), "tomorrow_product", days.get(1));
	}

	static Object groupPurchases(Call c) throws Fail {
		Store s = c.store;
		Store.Customer who = c.known();
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Group g : s.group_buy) {
			Product p = s.products.get(g.product_id);
			if (s.availableAt(p, c.untId())) {
				list.add(map("image", s.firstImage(p), "product_id", p.product_id, "quantity", String.valueOf(p.quantity), "name", p.name,
						"price", Store.text(p.price), "market_price", Store.text(p.market_price), "location", p.location, "end_time", g.end_time,
						"csm_review_total", String.valueOf(s.reviewsOf(p.product_id).size()), "tuangou_total_num", g.kt_num,
						"tuangou_apply_num", g.current_num, "is_apply", who != null && g.members.contains(who.customer_id) ? 1 : 0));
			}
		}
		return map("time", s.now(), "productlist", page(list, c.num("page", 1), c.num("pagesize", 20)));
	}

	static boolean ended(Store.Group g) {
		return LocalDateTime.now().isAfter(LocalDateTime.parse(g.end_time, Store.TIME));
	}

	static Object joinGroup(Call c) throws Fail {
		Store.Customer who = c.customer();
		Store.Group g = c.store.group(c.product("product_id").product_id);
		if (g == null) {
			throw new Fail("该商品没有拼团活动");
		}
		if (ended(g)) {
			throw new Fail("拼团已结束");
		}
		if (g.members.contains(who.customer_id)) {
			throw new Fail("您已参加该拼团");
		}
		g.members.add(who.customer_id);
		g.current_num++;
		c.message = g.current_num >= g.kt_num ? "参团成功，已成团" : "参团成功";
		return null;
	}

	/** Status 1 running, 2 the group is formed, 3 ended without enough members. */
	static Object groupOrders(Call c) throws Fail {
		Store s = c.store;
		Store.Customer who = c.customer();
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Group g : s.group_buy) {
			if (g.members.contains(who.customer_id)) {
				Product p = s.products.get(g.product_id);
				int status = g.current_num >= g.kt_num ? 2 : ended(g) ? 3 : 1;
				list.add(map("product_id", p.product_id, "status", status, "name", p.name, "image", s.firstImage(p), "tuangou_total_num", g.kt_num,
						"tuangou_apply_num", g.current_num, "price", Store.text(p.price), "market_price", Store.text(p.market_price), "date_end", g.end_time));
			}
		}
		return map("time", s.now(), "productlist", page(list, c.num("page", 1), c.num("pagesize", 20)));
	}

	static Object crowdFunding(Call c) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Project p : c.store.projects) {
			list.add(map("bus_id", p.bus_id, "bus_title", p.bus_title, "bus_content", p.bus_content, "bus_type", p.bus_type, "bus_img", c.store.img(p.bus_img),
					"bus_time", p.bus_time, "status", p.status));
		}
		return list;
	}

	static Store.Project project(Call c) throws Fail {
		String id = c.need("bus_id");
		for (Store.Project p : c.store.projects) {
			if (p.bus_id.equals(id)) {
				return p;
			}
		}
		throw new Fail("项目不存在");
	}

	/** A project's support tiers, or the jobs of the part-time project. */
	static Object crowdFundingItems(Call c) throws Fail {
		Store.Project p = project(c);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Tier t : p.tiers) {
			list.add(map("bui_id", t.bui_id, "bus_id", p.bus_id, "price", t.price, "countpeople_number", String.valueOf(t.countpeople_number),
					"ruturnway", t.ruturnway, "ruturntype", t.ruturntype, "status", p.status, "bus_time", p.bus_time, "type", p.bus_type));
		}
		for (Store.Job j : p.jobs) {
			list.add(map("bue_id", j.bue_id, "bus_id", p.bus_id, "title", j.title, "content", j.content, "status", p.status, "bus_time", p.bus_time, "type", p.bus_type));
		}
		return list;
	}
}
