/*
 * Static helpers for a checkout discount engine that works on lists of BasketItem. One group
 * recomputes a DiscountComposite's discount rate, unit reduction and money reduction from
 * whichever of the three is already set. Others deep-copy a basket so that each shared
 * DiscountCompositeGroup is cloned once, filter items by a shopping card, sum quantities and money
 * fields, and group items by product or batch uid. The merge and split helpers edit the
 * DiscountResult's discount basket item list in place. With keepMatchKey, mergeBasketItems also
 * moves expected-matching entries from a removed batch uid to the kept one. The class holds no
 * state of its own; the rounding and tax helpers work on plain BigDecimal amounts.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.promotion.ShoppingCardProductSelectionFilter;
import cn.garravan.valririo.checkout.vo.BasketCompositeGroup;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountMergeType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingAssignItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.ShoppingCardBasis;
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRule;
import cn.garravan.valririo.checkout.vo.SortData;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 购物篮项工具方法
 */
public class BasketItemUtil {
	
	/**
	 * 按折扣计算
	 * @param discountComposite
	 */
	public static void calByDiscount(DiscountComposite discountComposite) {
		// 获取折后价
		BigDecimal discountPrice = discountComposite.getCredentialPrice().multiply(discountComposite.getDiscount());
		// The discount is a percentage, so the credential price is multiplied by it and divided by
		// 100; for example price 20 at discount 85 gives 1700 / 100 = 17, which is then
		// price-rounded.
		discountPrice = NumberUtil.divide(discountPrice, NumberUtil.OneHundred, BigDecimal.ZERO);
		discountPrice = NumberUtil.getPriceAfterRound(discountPrice);
		// Here discountMoney is the discounted line total, not the reduction: unit price after
		// discount times quantity, money-rounded. With price 20, quantity 3 and credential money
		// 60 it is 17 × 3 = 51.
		BigDecimal discountMoney = NumberUtil.getMoneyAfterRound(discountPrice.multiply(discountComposite.getQuantity()));
		// 设置值
		discountComposite.setDiscountPrice(discountComposite.getCredentialPrice().subtract(discountPrice));
		// Both stored values are reductions, not prices after discount: continuing the example,
		// DiscountPrice becomes 20 − 17 = 3 per unit and DiscountMoney becomes 60 − 51 = 9.
		discountComposite.setDiscountMoney(discountComposite.getCredentialMoney().subtract(discountMoney));
	}
	
	/**
	 * 按金额计算
	 * @param discountComposite
	 */
	public static void calByMoney(DiscountComposite discountComposite) {
		// The composite's DiscountMoney must already hold the total reduction; subtracting it
		// leaves the line total after discount, for example 60 − 9 = 51.
		BigDecimal discountMoney = discountComposite.getCredentialMoney().subtract(discountComposite.getDiscountMoney());
		// Unit price after discount is the remaining total over quantity, for example 51 / 3 = 17,
		// then price-rounded; the per-unit reduction stored below is 20 − 17 = 3.
		BigDecimal discountPrice = NumberUtil.divide(discountMoney, discountComposite.getQuantity(), BigDecimal.ZERO);
		discountPrice = NumberUtil.getPriceAfterRound(discountPrice);
		// The rate comes from the two totals rather than the unit prices, so rounding of the unit
		// price cannot change it: 51 / 60 = 0.85, which becomes 85 after multiplying by 100 and
		// rate rounding.
		BigDecimal discount = NumberUtil.divide(discountMoney, discountComposite.getCredentialMoney(), BigDecimal.ONE);
		discount = NumberUtil.getRateAfterRound(discount.multiply(NumberUtil.OneHundred));
		// 设置值
		discountComposite.setDiscountPrice(discountComposite.getCredentialPrice().subtract(discountPrice));
		// DiscountMoney is left as given; only the unit reduction and the rate are derived.
		discountComposite.setDiscount(discount);
	}
	
	/**
	 * 按折后价计算
	 * @param discountComposite
	 */
	public static void calByPrice(DiscountComposite discountComposite) {
		// The composite's DiscountPrice must already hold the per-unit reduction; subtracting
		// gives the unit price after discount, for example 20 − 3 = 17.
		BigDecimal discountPrice = discountComposite.getCredentialPrice().subtract(discountComposite.getDiscountPrice());
		// The line total after discount is built from the rounded unit price, for example 17 × 3 =
		// 51, so the money reduction can differ from reduction × quantity once rounding applies.
		BigDecimal discountMoney = NumberUtil.getMoneyAfterRound(discountPrice.multiply(discountComposite.getQuantity()));
		// The variable is reused to hold the money reduction, 60 − 51 = 9 in the example.
		discountMoney = discountComposite.getCredentialMoney().subtract(discountMoney);
		// The rate here uses unit prices, 17 / 20 = 0.85, which becomes 85.
		BigDecimal discount = NumberUtil.divide(discountPrice, discountComposite.getCredentialPrice(), BigDecimal.ONE);
		discount = NumberUtil.getRateAfterRound(discount.multiply(NumberUtil.OneHundred));
		// 设置值
		discountComposite.setDiscountMoney(discountMoney);
		// DiscountPrice is left as given; only the money reduction and the rate are derived.
		discountComposite.setDiscount(discount);
	}
	
	/**
	 * One map is shared across all source items, so a group referenced by composites on several
	 * items is cloned only once and every copied composite points at that single clone. Lookup
	 * uses DiscountCompositeGroup's equals and hashCode.
	 */
	public static BasketCompositeGroup deepcopy(List<BasketItem> sourceBasketItems) {
		// The copied items keep the source order.
		List<BasketItem> targetBasketItems = new ArrayList<BasketItem>();
		// 折扣复合组映射
		Map<DiscountCompositeGroup, DiscountCompositeGroup> map = new HashMap<DiscountCompositeGroup, DiscountCompositeGroup>();
		// The returned group list comes from HashMap values, so its order is not tied to the
		// basket order.
		BasketItem targetBasketItem;
		for(BasketItem sourceBasketItem : sourceBasketItems) {
			// 通过一个源项获取一个复制项
			targetBasketItem = deepcopy(sourceBasketItem, map);
			// 加入目标购物篮项
			targetBasketItems.add(targetBasketItem);
		}
		// 折扣复合组
        List<DiscountCompositeGroup> discountCompositeGroups = new ArrayList<DiscountCompositeGroup>(map.values());
		// 构建结果
		return new BasketCompositeGroup(targetBasketItems, discountCompositeGroups);
	}
	
	/**
	 * 过滤购物篮项（按类别）。
	 * @param sourceBasketItems
	 * @param shoppingCard
	 * @return
	 */
	public static List<BasketItem> filterByShoppingCard(List<BasketItem> sourceBasketItems, ShoppingCard shoppingCard) {
		// The list is copied so that removals below never touch the caller's list.
		List<BasketItem> basketItems = new ArrayList<BasketItem>(sourceBasketItems);
		// A card with a selection rule is filtered only by that rule, and its category basis list
		// is then not consulted.
		ShoppingCardProductSelectionRule selectionRule = shoppingCard.getSelectionRule();
		if(selectionRule != null) {
			// 按商品选择规则过滤
			basketItems = ShoppingCardProductSelectionFilter.filter(basketItems, selectionRule);
			return basketItems;
		}
		// 过滤
		BasketItem basketItem;
		// Walking backwards means a removal never shifts the items that have not been visited yet.
		for(int i = basketItems.size() - 1; i >= 0; i--) {
			basketItem = basketItems.get(i);
			// 查找储值卡项
			boolean match = false;
			// 遍历储值卡相匹库
			for(ShoppingCardBasis item : shoppingCard.getShoppingCardBasiss()) {
				// An item is kept when any basis entry has the same category uid; a card with an
				// empty basis list removes every item.
				if(item.getCategoryUid() == basketItem.getCategoryUid()) {
					match = true;
					break;
				}
			}
			// 移除
			if(!match) {
				basketItems.remove(basketItem);
			}
		}
		return basketItems;
	}
	
	/**
	 * Sums the raw quantities of all items; an empty collection gives zero.
	 */
	public static BigDecimal getBasketTotalQuantity(Collection<BasketItem> basketItems) {
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			result = result.add(item.getQuantity());
		}
		return result;
	}
	
	/**
	 * 获取可使用的总量
	 * @param basketItems
	 * @return
	 */
	public static BigDecimal getBasketTotalUsableQuantity(Collection<BasketItem> basketItems) {
		// Same as the total quantity but over usable quantity, which can differ from the raw
		// quantity on an item.
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			result = result.add(item.getUsableQuantity());
		}
		return result;
	}
	
	/**
	 * 获取明细行上的折扣复合组
	 * @param basketItems
	 * @return
	 */
	public static List<DiscountCompositeGroup> getDiscountCompositeGroups(List<BasketItem> basketItems) {
		// Collects the distinct groups of all composites in order of first appearance; contains
		// uses equals, so a group shared by several items appears once.
		List<DiscountCompositeGroup> result = new ArrayList<DiscountCompositeGroup>();
		DiscountCompositeGroup discountCompositeGroup;
		for(BasketItem item : basketItems) {
			for(DiscountComposite discountComposite : item.getDiscountComposites()) {
				discountCompositeGroup = discountComposite.getDiscountCompositeGroup();
				if(!result.contains(discountCompositeGroup)) {
					result.add(discountCompositeGroup);
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first item with the product uid in list order, or null when none matches.
	 */
	public static BasketItem getItemByProductUid(List<BasketItem> basketItems, long productUid) {
		BasketItem item;
		for(int i = 0; i < basketItems.size(); i++) {
			item = basketItems.get(i);
			if(item.getProductUid() == productUid) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * All items of the category in list order; no match gives an empty list, never null.
	 */
	public static List<BasketItem> getItemsByCategoryUid(List<BasketItem> basketItems, long categoryUid) {
		List<BasketItem> result = new ArrayList<BasketItem>();
		BasketItem item;
		for(int i = 0; i < basketItems.size(); i++) {
			item = basketItems.get(i);
			if(item.getCategoryUid() == categoryUid) {
				result.add(item);
			}
		}
		return result;
	}
	
	/**
	 * Unlike getItemByProductUid, this returns every matching item, since one product can sit on
	 * several batch lines.
	 */
	public static List<BasketItem> getItemsByProductUid(List<BasketItem> basketItems, long productUid) {
		List<BasketItem> result = new ArrayList<BasketItem>();
		BasketItem item;
		for(int i = 0; i < basketItems.size(); i++) {
			item = basketItems.get(i);
			if(item.getProductUid() == productUid) {
				result.add(item);
			}
		}
		return result;
	}
	
	/**
	 * 获取购物篮中的商品编码清单
	 * @param basketItems
	 * @return
	 */
	public static List<Long> getProductUids(List<BasketItem> basketItems) {
		// Distinct product uids in order of first appearance; the long is boxed for contains,
		// which compares by value.
		List<Long> productUids = new ArrayList<Long>();
		long productUid;
		for(BasketItem item : basketItems) {
			productUid = item.getProductUid();
			if(!productUids.contains(productUid)) {
				productUids.add(productUid);
			}
		}
		return productUids;
	}
	
	/**
	 * 获取要舍入的金额
	 * @param discountContext	折扣上下文
	 * @param money				金额
	 * @return
	 */
	public static BigDecimal getRounding(DiscountContext discountContext, BigDecimal money) {
		// The result is the amount to subtract from money: positive means the total is rounded
		// down, negative means it is rounded up. It is zero when rounding is not needed, when
		// money is zero or negative, or when the rounding type matches no branch.
		if(!needRounding(discountContext)) {
			return BigDecimal.ZERO;
		}
		RoundingType roundingType = discountContext.getRoundingType();
		BigDecimal result = BigDecimal.ZERO;
		if(money.compareTo(result) > 0) {
			// 总金额舍入
			BigDecimal moneyAfterRounding = money;
			if(roundingType == RoundingType.ROUNDING_FEN) {
		        // ROUNDING_FEN, ROUNDING_JIAO and ROUNDING_YUAN round half up to 2, 1 and 0
		        // decimals; for example 43.57 under ROUNDING_JIAO becomes 43.6, giving −0.03.
		        moneyAfterRounding = money.setScale(2, RoundingMode.HALF_UP);	
			} else if(roundingType == RoundingType.ROUNDING_JIAO) {
		        moneyAfterRounding = money.setScale(1, RoundingMode.HALF_UP);	
			} else if(roundingType == RoundingType.ROUNDING_YUAN) {
		        moneyAfterRounding = money.setScale(0, RoundingMode.HALF_UP);	
			} else if(roundingType == RoundingType.WIPE_ZERO_FEN) {
		        // The WIPE_ZERO types truncate with FLOOR: 43.57 becomes 43.5 under WIPE_ZERO_FEN
		        // (result 0.07) and 43 under WIPE_ZERO_JIAO (result 0.57).
		        moneyAfterRounding = money.setScale(1, RoundingMode.FLOOR);	
			} else if(roundingType == RoundingType.WIPE_ZERO_JIAO) {
		        moneyAfterRounding = money.setScale(0, RoundingMode.FLOOR);	
			} else if(roundingType == RoundingType.MEDIAN_DOWN) {
		        // 向下舍到0.05的整数倍
				// 例如： 43.55 => 43.55； 43.57 => 43.55; 43.53 => 43.50
				BigDecimal five = new BigDecimal("0.05");
		        // r is everything below the jiao digit, including any finer digits: 43.57 gives r
		        // = 0.07, which is above 0.05, so 43.57 − 0.07 + 0.05 = 43.55 and the result is
		        // 0.02.
		        BigDecimal r = money.remainder(new BigDecimal("0.1"));
		        if(r.compareTo(BigDecimal.ZERO) != 0) {
		            // 不相等
		            if(r.compareTo(five) < 0) {
		            	// 小于5
		            	moneyAfterRounding = money.subtract(r);
		            } else if(r.compareTo(five) != 0) {
		            	// 大于5
		            	moneyAfterRounding = money.subtract(r).add(five);
		            } else {
		            	// 5整，保持原样
		            	moneyAfterRounding = money;
		            }
		        } else {
		            // 保持原样
		        	moneyAfterRounding = money;
		        }
			} else if(roundingType == RoundingType.MEDIAN_DOWN_JIAO) {
		        // 向下舍到0.5的整数倍
				// 例如： 43.5 => 43.5; 43.3 => 43; 43.8 => 43.5
		        BigDecimal five = new BigDecimal("0.5");
		        // The same scheme one digit higher: r is the part below one yuan, for example 43.8
		        // gives r = 0.8, so 43.8 − 0.8 + 0.5 = 43.5.
		        BigDecimal r = money.remainder(new BigDecimal("1"));
		        if(r.compareTo(BigDecimal.ZERO) != 0) {
		        	// 不相等
		        	if(r.compareTo(five) < 0) {
		            	// 小于5
		            	moneyAfterRounding = money.subtract(r);
		            } else if(r.compareTo(five) != 0) {
		            	// 大于5
		            	moneyAfterRounding = money.subtract(r).add(five);
		            } else {
		            	// 5整，保持原样
		            	moneyAfterRounding = money;
		            }
		        } else {
		        	// A whole-yuan amount is already a multiple of 0.5 and stays as it is.
		        	moneyAfterRounding = money;
		        }
			} else if(roundingType == RoundingType.MEDIAN) {
		        // 角以下不为0时，分统一取5
				// 例如： 43.55 => 43.55； 43.51 => 43.55; 43.58 => 43.55
		        BigDecimal r = money.remainder(new BigDecimal("0.1"));
		        // Any nonzero r sets the fen digit to 5, so this rounds in either direction: 43.51
		        // becomes 43.55 (result −0.04) and 43.58 becomes 43.55 (result 0.03).
		        if(r.compareTo(BigDecimal.ZERO) != 0) {
		        	BigDecimal five = new BigDecimal("0.05");
		            moneyAfterRounding = money.subtract(r).add(five);
		        } else {
		        	moneyAfterRounding = money;
		        }
			} else if(roundingType == RoundingType.MEDIAN_UP) {
		        // 向上进到0.05的整数倍
				// 例如： 43.55 => 43.55； 43.51 => 43.55; 43.58 => 43.60
		        BigDecimal five = new BigDecimal("0.05");
		    	// Below 0.05 the amount goes to the next .x5; above it, to the next whole jiao:
		    	// 43.58 − 0.08 + 0.05 + 0.05 = 43.60, a result of −0.02.
		    	BigDecimal r = money.remainder(new BigDecimal("0.1"));
		        if(r.compareTo(BigDecimal.ZERO) != 0) {
		            // 不相等
		            if(r.compareTo(five) < 0) {
		            	// 小于5
		            	moneyAfterRounding = money.subtract(r).add(five);
		            } else if(r.compareTo(five) != 0) {
		            	// 大于5
		            	moneyAfterRounding = money.subtract(r).add(five).add(five);
		            } else {
		            	// 5整，保持原样
		            	moneyAfterRounding = money;
		            }
		    	} else {
		            // 保持原样
		    		moneyAfterRounding = money;
		    	}
			} else if(roundingType == RoundingType.THREE_HALF_DOWN) {
		        // 分位小于等于2舍去，3至7取5，大于7进位
				// 例如： 43.55 => 43.55
				BigDecimal two = new BigDecimal("0.02");
		        BigDecimal five = new BigDecimal("0.05");
		        BigDecimal seven = new BigDecimal("0.07");
		        BigDecimal ten = new BigDecimal("0.1");
		        // r is the part below the jiao digit, so sub-fen digits count too: 43.52 drops to
		        // 43.50, 43.53 and 43.525 both go to 43.55, and 43.58 goes to 43.60.
		        BigDecimal r = money.remainder(ten);
		        if(r.compareTo(BigDecimal.ZERO) != 0) {
		            if(r.compareTo(two) <= 0) {
		            	// 小于等于2
		            	moneyAfterRounding = money.subtract(r);
		            } else if(r.compareTo(seven) <= 0) {
		            	// 小于等于7
		            	moneyAfterRounding = money.subtract(r).add(five);
		            } else {
		            	// 大于7
		            	moneyAfterRounding = money.subtract(r).add(five).add(five);
		            }
		        } else {
		            moneyAfterRounding = money;
		        }
			} else {
				// An unknown or null rounding type leaves money unchanged, so the result is zero.
				moneyAfterRounding = money;
			}
	        // money was already checked to be positive, so every branch above works on a positive
	        // amount.
	        result = money.subtract(moneyAfterRounding);
		}
        return result;
	}
	
	/**
	 * tax is a percentage. With allTax, money already includes the tax and the tax share is taken
	 * out: 113 at 13 gives 113 / 1.13 = 100, so the tax is 13. Without it, the tax is added on
	 * top: 100 × 13 / 100 = 13. Both cases are money-rounded.
	 */
	public static BigDecimal getTax(boolean allTax, BigDecimal money, BigDecimal tax) {
		BigDecimal result;
		if(allTax) {
			// 含税金额，要分析出税金
			BigDecimal taxRate = tax.divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
			taxRate = taxRate.add(BigDecimal.ONE);
			BigDecimal noTaxMoney = money.divide(taxRate, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
			result = money.subtract(noTaxMoney);
			result = NumberUtil.getMoneyAfterRound(result);
		} else {
			// 未含税金额，要计算出税金
			result = money.multiply(tax);
			result = result.divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
			result = NumberUtil.getMoneyAfterRound(result);
		}
		return result;
	}
	
	/**
	 * Each batch uid maps to its items in input order; key order in the HashMap is unspecified.
	 */
	public static Map<Long, List<BasketItem>> groupItemsByBatchUid(List<BasketItem> basketItems) {
		Map<Long, List<BasketItem>> map = new HashMap<Long, List<BasketItem>>();
		List<BasketItem> items;
		for(BasketItem item : basketItems) {
			long batchUid = item.getBatchUid();
			items = map.get(batchUid);
			if(items == null) {
				items = new ArrayList<BasketItem>();
				map.put(batchUid, items);
			}
			items.add(item);
		}
		return map;
	}
	
	/**
	 * 分项商品分组
	 * @param basketItems
	 * @return
	 */
	public static Map<Long, List<BasketItem>> groupItemsByProductUid(List<BasketItem> basketItems) {
		// The same grouping keyed by product uid, so lines of one product from different batches
		// share a list.
		Map<Long, List<BasketItem>> map = new HashMap<Long, List<BasketItem>>();
		List<BasketItem> items;
		for(BasketItem item : basketItems) {
			long productUid = item.getProductUid();
			items = map.get(productUid);
			if(items == null) {
				items = new ArrayList<BasketItem>();
				map.put(productUid, items);
			}
			items.add(item);
		}
		return map;
	}
	
	/**
	 * 按批号分组用量
	 * @param basketItems
	 * @return
	 */
	public static Map<Long, BigDecimal> groupQuantityByBatchUid(List<BasketItem> basketItems) {
		// Sums quantities per batch uid; the first item of a batch starts from zero.
		long batchUid;
		BigDecimal quantity, nextQuantity;
		Map<Long, BigDecimal> map = new HashMap<Long, BigDecimal>();
		for(BasketItem item : basketItems) {
			batchUid = item.getBatchUid();
			quantity = map.get(batchUid);
			if(quantity == null) {
				quantity = BigDecimal.ZERO;
			}
			nextQuantity = item.getQuantity();
			map.put(batchUid, quantity.add(nextQuantity));
		}
		return map;
	}
	
	/**
	 * 按商品分组用量
	 * @param basketItems
	 * @return
	 */
	public static Map<Long, BigDecimal> groupQuantityByProductUid(List<BasketItem> basketItems) {
		// The same sum keyed by product uid.
		long productUid;
		BigDecimal quantity, nextQuantity;
		Map<Long, BigDecimal> map = new HashMap<Long, BigDecimal>();
		for(BasketItem item : basketItems) {
			productUid = item.getProductUid();
			quantity = map.get(productUid);
			if(quantity == null) {
				quantity = BigDecimal.ZERO;
			}
			nextQuantity = item.getQuantity();
			map.put(productUid, quantity.add(nextQuantity));
		}
		return map;
	}
	
	/**
	 * A null list never matches. The check is item.isMatch(discountModel), so the listed model
	 * decides the match, and the loop stops at the first hit.
	 */
	public static boolean isMatchDiscountModel(List<DiscountModel> discountModels, DiscountModel discountModel) {
		if(discountModels == null) {
			return false;
		}
		for(DiscountModel item : discountModels) {
			if(item.isMatch(discountModel)) {
				return true;
			}
		}
		return false;
	}
	
	public static BasketItem mergeBasketItems(DiscountResult discountResult, BasketItem basketItem, BasketItem basketItem2) {
		// Merges the second item's quantity into the first and drops the second from the result's
		// discount basket item list. The first item is returned and stays in that list.
		basketItem.mergeByQuantity(basketItem2);
		discountResult.getDiscountBasketItems().remove(basketItem2);
		return basketItem;
	}
	
	/**
	 * 判断是否需要舍入：未限定支付方式时总是舍入；
	 * 限定了支付方式时，只有结账的支付方式中含有限定的支付方式才舍入
	 */
	public static boolean needRounding(DiscountContext discountContext) {
		// The limit string is a comma-separated list of pay method codes. Each entry must be a
		// bare integer, because Integer.parseInt throws NumberFormatException on spaces or other
		// text.
		String balanceWipeLimitPayMethods = discountContext.getBalanceWipeLimitPayMethods();
		if(balanceWipeLimitPayMethods != null && balanceWipeLimitPayMethods.length() > 0) {
			// getPaymethods() is used without a null check, so the context must supply a list,
			// even an empty one.
			if(discountContext.getPaymethods().size() <= 0) {
				// 结账时没有传递付款方式，不需要舍入
				return false;
			}
			// 结账的支付方式
			List<Paymethod> paymethods = discountContext.getPaymethods();
			// 消费支付方式组
			List<Integer> paymethCodes = new ArrayList<Integer>();
			for(Paymethod item : paymethods) {
				paymethCodes.add(item.getCode());
			}
			// 设定支付方式组
			List<Integer> balanceWipeLimitPayMethodsList = new ArrayList<Integer>();
			String[] items = balanceWipeLimitPayMethods.split("[,]"); 
			for(String item : items) {
				balanceWipeLimitPayMethodsList.add(Integer.parseInt(item));
			}
			// 检查
			for(Integer item : paymethCodes) {
				// Rounding is needed as soon as any one pay method code of the checkout appears in
				// the limit list; the int is boxed again and compared by value.
				if(balanceWipeLimitPayMethodsList.contains(item.intValue())) {
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * The expression has the form productUid:quantity joined by |, for example "1001:2|1002:0.5",
	 * which gives two NormalBasketItems with quantities 2 and 0.5.
	 */
	public static List<BasketItem> parseBasketItems(String expression) {
		List<BasketItem> result = new ArrayList<BasketItem>();
		if(expression == null || expression.length() == 0) {
			return result;
		}
		// The pipe is escaped because split takes a regex in which a bare | means alternation.
		String[] items = expression.split("\\|");
		for(String item : items) {
			String[] temps = item.split(":");
			// Segments without a colon are skipped and parts after the second are ignored; a
			// non-numeric uid or quantity throws.
			if(temps.length >= 2) {
				long productUid = Long.parseLong(temps[0]);
				BigDecimal quantity = new BigDecimal(temps[1]);
				// 新建项
				BasketItem basketItem = new NormalBasketItem();
				// Each parsed item gets a fresh batch uid, so two segments for the same product
				// stay separate lines.
				basketItem.setBatchUid(NumberUtil.createUid());
				basketItem.setProductUid(productUid);
				basketItem.setQuantity(quantity);
				result.add(basketItem);
			}
		}
		return result;
	}
	
	/**
	 * Same format as parseBasketItems, but it only collects quantities; a product listed twice
	 * keeps only its last quantity.
	 */
	public static Map<Long, BigDecimal> parseProductAndCount(String expression) {
		Map<Long, BigDecimal> result = new HashMap<Long, BigDecimal>();
		if(expression == null || expression.length() == 0) {
			return result;
		}
		String[] items = expression.split("\\|");
		for(String item : items) {
			String[] temps = item.split(":");
			if(temps.length >= 2) {
				long productUid = Long.parseLong(temps[0]);
				BigDecimal quantity = new BigDecimal(temps[1]);
				result.put(productUid, quantity);
			}
		}
		return result;
	}
	
	/**
	 * 判断是否参与合并（除组合上的匹配键）
	 * @param discountResult
	 * @param firstBasketItem
	 * @param secondBasketItem
	 * @return
	 */
	public static boolean shallMergeBasketItemExceptMatchKey(DiscountResult discountResult, BasketItem firstBasketItem, BasketItem secondBasketItem) {
		// 禁止合并拆分的项不合并
		if((firstBasketItem.getBatchUid() != secondBasketItem.getBatchUid() && (firstBasketItem.getDisableMergeAndSplit() == 1 || secondBasketItem.getDisableMergeAndSplit() == 1))) {
			// Lines with the same batch uid may merge even when flagged, but lines from different
			// batches cannot merge if either one has DisableMergeAndSplit set to 1.
			return false;
		}
		// 拆散折扣逐项折扣
		if(discountResult.getDiscountContext().getMergeOrSplitType() == BasketItemDiscountMergeType.SPLIT) {
			// In SPLIT mode nothing merges, whatever the items look like.
			return false;
		}
		return true;
	}
	
	/**
	 * 根据用量拆分
	 * @param basketItem
	 * @param quantity
	 * @return
	 */
	public static BasketItem splitBasketItem(DiscountResult discountResult, BasketItem basketItem, BigDecimal quantity, boolean reCreateBatchUid) {
		// Asking for the whole quantity or more returns the item itself, and the list is left
		// unchanged.
		if(quantity.compareTo(basketItem.getQuantity()) >= 0) {
			return basketItem;
		}
		// splitByQuantity produces the new item holding the given quantity.
		BasketItem spliteBasketItem = basketItem.splitByQuantity(quantity, reCreateBatchUid);
		List<BasketItem> basketItems = discountResult.getDiscountBasketItems();
		// The split part is inserted just before the original, so basketItem must already be in
		// the discount basket item list; otherwise indexOf returns −1 and add throws.
		basketItems.add(basketItems.indexOf(basketItem), spliteBasketItem);
		return spliteBasketItem;
	}
	
	/**
	 * Breaks each splittable item into pieces of quantity one. The loop ends only because
	 * splitByQuantity lowers the item's own quantity each time. For example, 2.5 gives two
	 * split-off pieces of 1 and then the original holding 0.5.
	 */
	public static List<BasketItem> splitBasketItems(DiscountResult discountResult, List<BasketItem> basketItems, boolean ignorePrice) {
		List<BasketItem> targetBasketItems = new ArrayList<BasketItem>();
		for(BasketItem basketItem : basketItems) {
			if(basketItem.getDisableMergeAndSplit() == 0) {
				while(basketItem.getQuantity().compareTo(BigDecimal.ONE) > 0) {
					BasketItem splitBasketItem = basketItem.splitByQuantity(BigDecimal.ONE, ignorePrice);
					targetBasketItems.add(splitBasketItem);
				}
				targetBasketItems.add(basketItem);
			} else {
				// Items flagged DisableMergeAndSplit are passed through whole.
				targetBasketItems.add(basketItem);
			}
		}
		return targetBasketItems;
	}
	
	/**
	 * Sums getTotalBasketAmount over all items; an empty collection gives zero.
	 */
	public static BigDecimal totalBasketAmount(Collection<BasketItem> basketItems) {
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			result = result.add(item.getTotalBasketAmount());
		}
		return result;
	}
	
	/**
	 * The same model, mode and subject type are passed to every item, so only discount money
	 * matching that combination is summed.
	 */
	public static BigDecimal totalDiscountMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType, Collection<BasketItem> basketItems) {
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			result = result.add(item.getTotalDiscountMoney(discountModel, discountMode, subjectType));
		}
		return result;
	}
	
	/**
	 * Sums the per-item offset money without any model filter.
	 */
	public static BigDecimal totalFinaOffsetMoney(Collection<BasketItem> basketItems) {
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			result = result.add(item.getTotalFinaOffsetMoney());
		}
		return result;
	}
	
	/**
	 * The per-item money totals for the given model, mode and subject type, added up starting from
	 * zero.
	 */
	public static BigDecimal totalMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType, Collection<BasketItem> basketItems) {
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			result = result.add(item.getTotalMoney(discountModel, discountMode, subjectType));
		}
		return result;
	}
	
	/**
	 * Same pattern over the per-item tax-inclusive totals.
	 */
	public static BigDecimal totalMoneyWithTax(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType, Collection<BasketItem> basketItems) {
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			result = result.add(item.getTotalMoneyWithTax(discountModel, discountMode, subjectType));
		}
		return result;
	}
	
	/**
	 * Same pattern over each item's total without paid money.
	 */
	public static BigDecimal totalMoneyWithoutPaid(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType, Collection<BasketItem> basketItems) {
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			result = result.add(item.getTotalMoneyWithoutPaid(discountModel, discountMode, subjectType));
		}
		return result;
	}
	
	/**
	 * Same pattern over the per-item totals without tax.
	 */
	public static BigDecimal totalMoneyWithoutTax(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType, Collection<BasketItem> basketItems) {
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			result = result.add(item.getTotalMoneyWithoutTax(discountModel, discountMode, subjectType));
		}
		return result;
	}
	
	/**
	 * Same pattern over the original money before discounts.
	 */
	public static BigDecimal totalOriginalMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType, Collection<BasketItem> basketItems) {
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			result = result.add(item.getTotalOriginalMoney(discountModel, discountMode, subjectType));
		}
		return result;
	}
	
	/**
	 * Same pattern over the original usable money.
	 */
	public static BigDecimal totalOriginalUsableMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType, Collection<BasketItem> basketItems) {
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			result = result.add(item.getTotalOriginalUsableMoney(discountModel, discountMode, subjectType));
		}
		return result;
	}
	
	/**
	 * Same pattern over the per-item tax amounts.
	 */
	public static BigDecimal totalTaxMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType, Collection<BasketItem> basketItems) {
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			result = result.add(item.getTotalTaxMoney(discountModel, discountMode, subjectType));
		}
		return result;
	}
	
	/**
	 * Same pattern over the usable money.
	 */
	public static BigDecimal totalUsableMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType, Collection<BasketItem> basketItems) {
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			result = result.add(item.getTotalUsableMoney(discountModel, discountMode, subjectType));
		}
		return result;
	}
	
	/**
	 * Items are grouped by groupKey. Each item merges into the first earlier item of its group
	 * that shallMergeBasketItemExceptMatchKey allows; otherwise it starts a new entry in the
	 * returned list.
	 */
	public static List<BasketItem> mergeBasketItems(DiscountResult discountResult, List<BasketItem> basketItems, boolean keepMatchKey) {
		List<BasketItem> targetBasketItems = new ArrayList<BasketItem>();
		// 用于按组合分组
		Map<String, List<BasketItem>> groupKeyItems = new HashMap<String, List<BasketItem>>();
		// 记录需要更新规则的信息
		Map<ExpectedMatchingRuleItem, List<ExpectedMatchingBindItem>> updataRuleInfo = new HashMap<ExpectedMatchingRuleItem, List<ExpectedMatchingBindItem>>();
		String groupKey;
		boolean exist;
		List<BasketItem> mergeBasketItems;
		// The loop runs over a copy because merging removes items from the result's discount
		// basket item list, which may be the same list as basketItems.
		List<BasketItem> list = new ArrayList<BasketItem>(basketItems);
		for(BasketItem basketItem : list) {
			groupKey = basketItem.getGroupKey();
			mergeBasketItems = groupKeyItems.get(groupKey);
			if(mergeBasketItems == null) {
				mergeBasketItems = new ArrayList<BasketItem>();
				groupKeyItems.put(groupKey, mergeBasketItems);
			}
			exist = false;
			for(BasketItem item : mergeBasketItems) {
				// 判断是否参与合并（除组合上的匹配键）
				if(!shallMergeBasketItemExceptMatchKey(discountResult, item, basketItem)) {
					continue;
				}
				exist = true;
				mergeBasketItems(discountResult, item, basketItem);
				// 更新期望匹配规则中的期望信息
				long removeBatchUid = basketItem.getBatchUid();
				long retainBatchUid = item.getBatchUid();
				// With keepMatchKey, the removed batch uid is recorded on the kept item. Every
				// expected-matching entry held under the removed uid in any bind or assign item is
				// then moved to the kept uid.
				if(keepMatchKey && retainBatchUid != removeBatchUid) {
					// 保存合并的批号，用于恢复
					item.getMergeBatchUids().add(removeBatchUid);
					// 遍历所有规则项
					for(ExpectedMatchingRuleItem ruleItem : discountResult.getDiscountContext().getExpectedRule().getExpectedRuleItems()) {
						// 遍历所有的期望区域项
						for(ExpectedMatchingBindItem bindItem : ruleItem.getBindItems()) {
							SortData<Long, ExpectedMatchingBasketItem> basketItemGroup = bindItem.getBasketItems();
							ExpectedMatchingBasketItem expectedMatchingBasketItem = basketItemGroup.getData(removeBatchUid);
							if(expectedMatchingBasketItem != null) {
								// 更新批号
								expectedMatchingBasketItem.setBatchUid(retainBatchUid);
								// 删除
								basketItemGroup.removeData(removeBatchUid);
								// 添加
								bindItem.addBasketItem(expectedMatchingBasketItem);
								// 记录需要更新的信息，循环结束后批量更新
								List<ExpectedMatchingBindItem> ruleTemps = updataRuleInfo.get(ruleItem);
								// Bind items are collected per rule without duplicates so their
								// keys are refreshed once, after all merges.
								if(ruleTemps == null) {
									ruleTemps = new ArrayList<ExpectedMatchingBindItem>();
									updataRuleInfo.put(ruleItem, ruleTemps);
								}
								if(!ruleTemps.contains(bindItem)) {
									ruleTemps.add(bindItem);
								}
							}
						}
						// 更新赋值中的信息
						ExpectedMatchingAssignItem assignItem = ruleItem.getAssignItem();
						SortData<Long, ExpectedMatchingBasketItem> basketItemGroup = assignItem.getBasketItems();
						ExpectedMatchingBasketItem expectedMatchingBasketItem = basketItemGroup.getData(removeBatchUid);
						if(expectedMatchingBasketItem != null) {
							expectedMatchingBasketItem.setBatchUid(retainBatchUid);
							basketItemGroup.removeData(removeBatchUid);
							assignItem.addBasketItem(expectedMatchingBasketItem);
						}
					}
				}
				// An item merges into at most one earlier item.
				break;
			}
			// An item that merged nowhere becomes the new merge target for later items with the
			// same group key.
			if(!exist) {
				mergeBasketItems.add(basketItem);
				targetBasketItems.add(basketItem);
			}
		}
		// 刷新匹配键
		for(Map.Entry<ExpectedMatchingRuleItem, List<ExpectedMatchingBindItem>> item : updataRuleInfo.entrySet()) {
			for(ExpectedMatchingBindItem expectedMatchingBindItem : item.getValue()) {
				expectedMatchingBindItem.refreshMatchKey();
			}
			ExpectedMatchingRuleItem ruleItem = item.getKey();
			List<ExpectedMatchingBindItem> bindItems = new ArrayList<ExpectedMatchingBindItem>(ruleItem.getBindItems());
			// 先清除
			ruleItem.setBindItems(new ArrayList<ExpectedMatchingBindItem>());
			// 重新添加
			for(ExpectedMatchingBindItem expectedMatchingBindItem : bindItems) {
				ruleItem.addBindItem(expectedMatchingBindItem);
			}
		}
		return targetBasketItems;
	}

	/**
	 * 获取购物篮指定商品的总数量
	 * @param basketItems
	 * @param productUId
	 * @return
	 */
	public static BigDecimal getBasketTotalQuantity(Collection<BasketItem> basketItems, long productUId){
		// Like the single-argument total, but only lines of the given product count; no match
		// gives zero.
		BigDecimal result = BigDecimal.ZERO;
		for(BasketItem item : basketItems) {
			if(item.getProductUid() == productUId){
				result = result.add(item.getQuantity());
			}
		}
		return result;
	}

	/**
	 * 深拷贝，解除与折扣复合组的关系
	 * @param sourceBasketItem
	 * @param map
	 * @return
	 */
	private static BasketItem deepcopy(BasketItem sourceBasketItem, Map<DiscountCompositeGroup, DiscountCompositeGroup> map) {
		// The copy's composite list is read and then replaced with an empty list. Each composite
		// is then cloned, pointed at the cloned group and the cloned item, and bound.
		BasketItem targetBasketItem = sourceBasketItem.clone();
		// 折扣复合列表
		List<DiscountComposite> sourceDiscountComposites = targetBasketItem.getDiscountComposites();
		// 初始化
		targetBasketItem.setDiscountComposites(new ArrayList<DiscountComposite>());
		// 折扣复合克隆
		DiscountCompositeGroup sourceDiscountCompositeGroup, targetDiscountCompositeGroup;
		for(DiscountComposite sourceDiscountComposite : sourceDiscountComposites) {
			sourceDiscountCompositeGroup = sourceDiscountComposite.getDiscountCompositeGroup();
			targetDiscountCompositeGroup = map.get(sourceDiscountCompositeGroup);
			// 判断是否已经克隆
			if(targetDiscountCompositeGroup == null) {
				// The first time a group is met it is cloned and registered, so later composites
				// of the same group, even on other items, reuse this clone.
				targetDiscountCompositeGroup = sourceDiscountCompositeGroup.clone();
				map.put(sourceDiscountCompositeGroup, targetDiscountCompositeGroup);
				// 期望列表
				targetDiscountCompositeGroup.setExpectedRuleItems(new ArrayList<ExpectedMatchedRuleItem>(targetDiscountCompositeGroup.getExpectedRuleItems()));
				// The group's lists are copied into new ArrayLists so that adding to or removing
				// from the copy leaves the source lists alone; the elements themselves are the
				// same objects.
				targetDiscountCompositeGroup.setCombinedDiscountModels(new ArrayList<DiscountModel>(targetDiscountCompositeGroup.getCombinedDiscountModels()));
				targetDiscountCompositeGroup.setUncombinedDiscountModels(new ArrayList<DiscountModel>(targetDiscountCompositeGroup.getUncombinedDiscountModels()));
				// 初始化
				targetDiscountCompositeGroup.setDiscountComposites(new ArrayList<DiscountComposite>());
			}
			// 克隆
            DiscountComposite targetDiscountComposite = sourceDiscountComposite.clone();
            // 关联复制的折扣组
            targetDiscountComposite.setDiscountCompositeGroup(targetDiscountCompositeGroup);
            // The links to the copied group and copied item are set before bind(), so the
            // composite is bound to the copies rather than the source objects.
            targetDiscountComposite.setBasketItem(targetBasketItem);
            // 绑定
            targetDiscountComposite.bind();
		}
		return targetBasketItem;
	}
}
